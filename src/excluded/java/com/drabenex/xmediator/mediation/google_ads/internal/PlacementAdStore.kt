package com.drabenex.xmediator.mediation.google_ads.internal

internal object PlacementAdStore : KeyValueStore {
    private val ads = AdResultCache<BannerBid>()

    override fun get(placement: String): Any? {
        return ads.get(placement)
    }

    override fun put(ad: Any, placement: String) {
        // Throws ClassCastException for anything that is not a BannerBid.
        ads.put(ad as BannerBid, placement)
    }

    override fun contains(placement: String): Boolean {
        return ads.contains(placement)
    }
}
