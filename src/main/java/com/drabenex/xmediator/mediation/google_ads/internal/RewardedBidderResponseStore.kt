/*
 * Stores bidder responses for rewarded ads by placement in one process-wide cache, because the
 * object is a singleton that passes each call to AdResultCache.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal object RewardedBidderResponseStore : KeyValueStore<BidderAdapterResponse> {
    val cache: AdResultCache<BidderAdapterResponse> = AdResultCache()

    override fun get(placement: String): BidderAdapterResponse? =
        cache.get(placement)

    override fun put(ad: BidderAdapterResponse, placement: String) {
        cache.put(ad, placement)
    }

    override fun contains(placement: String): Boolean {
        return cache.contains(placement)
    }
}
