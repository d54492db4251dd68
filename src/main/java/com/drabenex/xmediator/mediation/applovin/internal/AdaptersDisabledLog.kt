/*
 * Lazily builds a log message listing the adapters that the AppLovin init parameters disable.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams

internal class AdaptersDisabledLog(private val params: AppLovinInitParams) : () -> String {
    override fun invoke() = "disabling adapters: ${params.adaptersDisabled}"
}
