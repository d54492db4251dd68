package com.weldedor.android.xmediator.core.internal

/**
 * Extract the [value][ValueEntry.value] from a [ValueEntry].
 */
internal object ValueExtractLambda : (ValueEntry) -> Any? {
  /**
   * Returns null when the entry holds null, with no fallback.
   */
  override fun invoke(p: ValueEntry): Any? {
    return p.value
  }
}
