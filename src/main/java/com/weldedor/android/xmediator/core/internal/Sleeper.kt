package com.weldedor.android.xmediator.core.internal

/**
 * Pauses the calling thread.
 */
internal interface Sleeper {
    fun sleep(millis: Long)
}
