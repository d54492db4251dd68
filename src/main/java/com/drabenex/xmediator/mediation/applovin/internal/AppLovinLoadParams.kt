/*
 * Carries the zone id that keys the interstitial adapter's shared ad cache.
 */
package com.drabenex.xmediator.mediation.applovin.internal

data class AppLovinLoadParams(val zoneId: String)
