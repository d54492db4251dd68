/*
 * Supplies a fixed log text that reports onLoad with ALREADY_LOADED.
 */
package com.drabenex.xmediator.mediation.mintegral

internal object MintegralRewardedOnLoadAlreadyLoadedMessage : () -> String {
    override fun invoke(): String = "MintegralRewardedAdapter#onLoad ALREADY_LOADED"
}
