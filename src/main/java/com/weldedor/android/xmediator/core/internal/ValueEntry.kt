package com.weldedor.android.xmediator.core.internal

/**
 * A stored value, which may be null.
 */
internal data class ValueEntry(val value: Any?)
