/*
 * Turns an ANR into an error report of kind "anr" through the factory and saves it to the
 * repository.
 */
package com.weldedor.android.xmediator.core.internal

internal class AnrReporter(
  private val errorReportFactory: ErrorReportFactory,
  private val repository: ErrorReportRepository,
) {
  fun reportAnr(
    errorRule: ErrorRule,
    shortMsg: String,
    stacktrace: Array<StackTraceElement>,
  ) {
    repository.save(
      errorReportFactory.create(
        "anr",
        errorRule,
        shortMsg,
        stacktrace,
      ),
    )
  }
}
