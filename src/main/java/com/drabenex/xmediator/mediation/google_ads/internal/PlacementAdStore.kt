/*
 * Keeps a single process-wide store of banner bids keyed by placement, passing every get, put and
 * contains straight to an AdResultCache.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal object PlacementAdStore : KeyValueStore<BannerBid> {
    private val ads = AdResultCache<BannerBid>()

    override fun get(placement: String): BannerBid? {
        return ads.get(placement)
    }

    override fun put(ad: BannerBid, placement: String) {
        ads.put(ad, placement)
    }

    override fun contains(placement: String): Boolean {
        return ads.contains(placement)
    }
}
