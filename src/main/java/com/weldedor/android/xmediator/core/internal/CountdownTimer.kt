/*
 * Runs a countdown in a coroutine that subtracts one interval per delay and then invokes a
 * callback. Calling start cancels any running countdown, and reset drops the callback and
 * remaining time and cancels the job.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class CountdownTimer(
  private val coroutineContext: CoroutineContext,
  private val intervalMillis: Long,
) {

  private var callback: (suspend () -> Unit)? = null
  private var job: Job? = null
  private val remainingMillis = AtomicLong(0L)
  private var enabled = true

  fun reset() {
    callback = null
    remainingMillis.set(0L)
    job?.let {
      if (it.isActive) {
        it.cancel()
      }
    }
  }

  fun start(
    fromMillis: Long,
    callback: suspend () -> Unit,
  ) {
    // Cancel the countdown that may still be running
    job?.cancel()

    remainingMillis.set(fromMillis)
    this.callback = callback

    if (enabled) {
      job = CoroutineScope(coroutineContext)
        .launch {
          // The countdown moves in whole intervals, so it can overshoot: 250 with an interval of
          // 100 takes three delays. A start value of zero or less runs the callback at once.
          while (remainingMillis.get() > 0) {
            delay(intervalMillis)
            remainingMillis.addAndGet(-intervalMillis)
          }

          val ownJob = this.coroutineContext[Job]
          callback()
          // Clears the callback and remaining time after a completed countdown, unless the
          // callback started a new one.
          if (job === ownJob) {
            reset()
          }
        }
    }
  }
}
