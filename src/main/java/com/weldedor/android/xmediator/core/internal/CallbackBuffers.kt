package com.weldedor.android.xmediator.core.internal

/**
 * The buffers that hold callbacks until they may be delivered.
 */
internal object CallbackBuffers {
    val buffers = mutableListOf<CallbackBuffer>()
}

internal interface CallbackBuffer {
    suspend fun flush()
}
