/*
 * Supplies the fixed log text for pausing banner autorefresh as a function.
 */
package com.drabenex.xmediator.mediation.levelplay.banner

internal object PauseAutorefreshMessage : () -> String {
    override fun invoke() = "Pause banner autorefresh"
}
