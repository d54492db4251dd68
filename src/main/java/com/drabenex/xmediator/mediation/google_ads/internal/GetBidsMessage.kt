/*
 * Supplies a fixed log message recording that getBids() was called.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal object GetBidsMessage : () -> Any {
    override fun invoke(): Any = "Adapter getBids() called"
}
