/*
 * Builds the startup message from the SDK version text, the app key, DIComponent's app version and
 * the client version. The values are read each time invoke runs, not when the object is built.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.di.DIComponent

private class InitialSetupMessage(
    private val appKey: String,
    private val initSettings: InitSettings
) : () -> String {

    override fun invoke(): String =
        "Running XMediator 1.42.2 | AppKey: $appKey |" +
                " AppVersion: ${DIComponent.appVersion}" +
                " | Client version: ${initSettings.clientVersion}"
}
