package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

/**
 * A process-wide singleton, so every adapter using it shares one set of responses keyed by
 * placement.
 */
internal object InterstitialBidderResponseStore : KeyValueStore<BidderAdapterResponse> {
    private val bidderResponses = AdResultCache<BidderAdapterResponse>()

    override fun put(ad: BidderAdapterResponse, placement: String) {
        bidderResponses.put(ad, placement)
    }

    override fun get(placement: String): BidderAdapterResponse? = bidderResponses[placement]

    override fun contains(placement: String): Boolean = bidderResponses.contains(placement)
}
