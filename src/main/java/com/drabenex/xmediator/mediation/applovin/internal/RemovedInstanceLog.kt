/*
 * Builds a log message saying the given instance key was removed, only when invoked.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal class RemovedInstanceLog(private val instanceKey: String) : () -> String {
    override fun invoke(): String = "MaxPreloadedAd: Instance Key: $instanceKey removed"
}
