/*
 * Supplies the fixed log text "onLoad" as a parameterless String function.
 */
package com.drabenex.xmediator.mediation.mintegral

internal object MintegralBannerLoadMessage : () -> String {
    override fun invoke(): String = "onLoad"
}
