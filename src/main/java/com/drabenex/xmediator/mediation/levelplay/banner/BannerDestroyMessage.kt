/*
 * Supplies the fixed log text for a banner destroy as a no-argument function.
 */
package com.drabenex.xmediator.mediation.levelplay.banner

internal object BannerDestroyMessage : () -> String {
    override fun invoke() = "~Banner destroy"
}
