package com.drabenex.xmediator.mediation.applovin.internal

import java.util.LinkedList

/**
 * The zones in use, each with the ads preloaded for it. A zone is held by one adapter at a time;
 * its queued ads stay when the zone is released.
 */
internal class AdCache {
    val preloadedAds = mutableMapOf<String, PreloadedAd>()

    /**
     * False when another adapter holds the zone.
     */
    @Synchronized
    fun register(zoneId: String): Boolean {
        val entry = preloadedAds.getOrPut(zoneId) { PreloadedAd(queue = LinkedList()) }
        if (entry.inUse) return false
        entry.inUse = true
        return true
    }

    @Synchronized
    fun release(zoneId: String) {
        preloadedAds[zoneId]?.inUse = false
    }
}
