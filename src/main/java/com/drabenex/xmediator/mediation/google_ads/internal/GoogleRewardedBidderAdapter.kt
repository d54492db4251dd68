/*
 * Produces a bid for a Google rewarded placement. getBids returns a response cached under the
 * slot's bidID if there is one. Otherwise it loads through adRequestResolver, waits in
 * wrapCallback for a (RewardedAd, error) pair, and estimates the eCPM on Dispatchers.Default. Only
 * responses with an estimated eCPM are cached and kept as rewardedAd.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class GoogleRewardedBidderAdapter(
    internal val context: Context,
    internal val bidSlot: BidSlot,
    private val adRequestResolver: AdRequestFactory,
    internal val logger: AdapterLogger,
    private val ecpmCalculator: EcpmEstimator,
    private val mainCoroutineDispatcher: MainCoroutineDispatcher,
    private val adCache: RewardedBidderResponseStore?
) : BidderAdapter {

    /**
     * Set only after a load whose eCPM could be estimated. A cache hit in getBids leaves it
     * unchanged.
     */
    internal var rewardedAd: RewardedAd? = null

    /**
     * The cache holds whole responses, so a hit returns immediately without any load.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        return adCache?.get(bidSlot.bidID)?.let { success(it) } ?: loadRewardedAd()
    }

    private suspend fun loadRewardedAd(): Either<AdapterLoadError, BidderAdapterResponse> {
        // RewardedLoadResultHandler receives this adapter and the continuation, and it delivers
        // the pair. With no ad, the delivered error is returned, and with neither, Unexpected.
        val (rewardedAd, error) = wrapCallback<Pair<RewardedAd?, AdapterLoadError?>>(mainCoroutineDispatcher) { continuation ->
            adRequestResolver.loadRequest(RewardedLoadResultHandler(this, continuation))
        }
        return rewardedAd?.let { buildBidResponse(it) }
            ?: error?.let { error(it) } ?: error(AdapterLoadError.Unexpected)
    }

    private suspend fun buildBidResponse(rewardedAd: RewardedAd): Either<AdapterLoadError, BidderAdapterResponse> {
        val calculatedEcpm = withContext(Dispatchers.Default) {
            ecpmCalculator.estimateRewarded(rewardedAd)
        }
        // The ad is kept only when an estimate exists. A null estimate returns RequestFailed with
        // code 100002 and leaves rewardedAd and the cache untouched.
        return calculatedEcpm?.let {
            this@GoogleRewardedBidderAdapter.rewardedAd = rewardedAd
            val adInfoMap = mutableMapOf<String, Any?>(
                "google-placement-id" to bidSlot.bidID,
                "google-ad" to this,
            )

            val responseId = rewardedAd.responseInfo.resolveAdapterName()
            // sub-network-name is added only when the response info resolves an adapter name, so
            // consumers of adInfo must treat it as optional.
            responseId?.let {
                adInfoMap["sub-network-name"] = responseId
            }

            val bidderAdapterResponse = BidderAdapterResponse(
                adInfo = adInfoMap,
                ecpm = it.value,
                bidType = bidSlot.bidType
            )
            // The cached response lets the next getBids for this bidID skip loading.
            this@GoogleRewardedBidderAdapter.adCache?.put(bidderAdapterResponse, bidSlot.bidID)
            success(bidderAdapterResponse)
        } ?: (
                error(
                    AdapterLoadError.RequestFailed(
                        code = 100002,
                        message = "Could not estimate ecpm for ad."
                    )
                )
                )
    }

}
