/*
 * Fixed log text for the first strategy, produced only when a logger invokes it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal object Strategy1Log : () -> String {
    override fun invoke(): String = "Using strategy 1..."
}
