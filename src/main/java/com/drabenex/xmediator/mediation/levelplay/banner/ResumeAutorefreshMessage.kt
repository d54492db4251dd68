/*
 * Supplies the fixed log text for resuming banner autorefresh as a function.
 */
package com.drabenex.xmediator.mediation.levelplay.banner

internal object ResumeAutorefreshMessage : () -> String {
    override fun invoke() = "Resume banner autorefresh"
}
