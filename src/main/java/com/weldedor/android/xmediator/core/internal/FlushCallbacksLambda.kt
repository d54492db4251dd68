package com.weldedor.android.xmediator.core.internal

/**
 * Flushes every buffer registered in [CallbackBuffers.buffers].
 */
internal object FlushCallbacksLambda : suspend () -> Unit {
    override suspend fun invoke() {
        // Buffers are flushed in order, and each flush finishes before the next one starts.
        for (buffer in CallbackBuffers.buffers) {
            buffer.flush()
        }
    }
}
