package com.weldedor.android.xmediator.core.internal

/**
 * Tells its listeners when a new session starts.
 */
internal interface SessionManager {
    fun addListener(listener: SessionListener)
}

internal interface SessionListener {
    fun reset()
}
