package com.drabenex.xmediator.mediation.applovin.internal

/**
 * An AppLovin zone, the legacy SDK's ad unit.
 */
internal data class ZoneId(val value: String) {
    val zoneId: String get() = value
}
