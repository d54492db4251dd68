/*
 * Wraps an init callback so that, for each result, stored initializer state is applied first and
 * then the wrapped callback runs.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitResult

internal class InitResultHandler(
    private val initializer: XMediatorInitializer,
    private val onInitResult: (InitResult) -> Unit
) : (InitResult) -> Unit {
    override fun invoke(result: InitResult) {
        initializer.state?.apply {
            metadata?.also(::setMetadata)
            // A calculated log config source replaces the held logConfigValue; otherwise the
            // earlier value stays and is reapplied.
            if (logConfigSource.isCalculated) {
                logConfigValue = logConfigSource.value
            }
            logConfigValue?.also(::setLogConfig)
        }
        onInitResult(result)
    }
}
