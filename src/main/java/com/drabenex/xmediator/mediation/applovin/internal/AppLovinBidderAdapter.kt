/*
 * Turns a single AppLovin ad load into a bid response for prebidding. getBids runs the load once
 * and maps its outcome, and load failures pass straight through as errors.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal class AppLovinBidderAdapter(
    private val ad: AdLoader,
    private val bidSlot: BidSlot,
) : BidderAdapter {
    /**
     * Each call triggers a new loadAd on the same loader.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> =
        when (val result = ad.loadAd()) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                val bid = result.value
                // The loader that produced the bid is passed along under cached_ad, and the
                // partner id is used both as an extra and as the response's own partner field.
                BidderAdapterResponse(
                    bid.price,
                    mapOf("cached_ad" to ad),
                    mapOf("winner_partner_id" to bid.partnerId),
                    bidSlot.bidType,
                    bid.partnerId,
                ).success()
            }
        }
}
