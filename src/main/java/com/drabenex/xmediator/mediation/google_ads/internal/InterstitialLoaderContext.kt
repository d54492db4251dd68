/*
 * Acts as a bidder adapter for a Google interstitial: it loads the ad, estimates its eCPM, returns
 * that as a bid response and later shows the same ad. getBids first looks up a stored response
 * under the slot's bid ID and loads only when none is found. loadAd bridges the callback-based
 * request into a suspend call on the main dispatcher, and buildBidResponse keeps the ad and saves
 * the response. The kept ad field links loading to isReady, onShowed and onDestroy.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class InterstitialLoaderContext(
    internal val context: Context,
    internal val bidSlot: BidSlot,
    private val adRequestResolver: AdRequestFactory,
    internal val logger: AdapterLogger,
    private val ecpmCalculator: EcpmEstimator,
    mainCoroutineDispatcher: MainCoroutineDispatcher,
    bidResponseStore: InterstitialBidderResponseStore?
) : InterstitialAdapter(), BidderAdapter {

    private val dispatcher: CoroutineDispatcher = mainCoroutineDispatcher
    private val bidResponseStore: KeyValueStore<BidderAdapterResponse>? = bidResponseStore
    /**
     * Set only after the eCPM estimate succeeds and cleared by onDestroy; a response taken from
     * the store does not set it.
     */
    private var ad: InterstitialAd? = null

    private suspend fun buildBidResponse(ad: InterstitialAd): Either<AdapterLoadError, BidderAdapterResponse> {
        // The ecpm estimation runs off the main thread
        val ecpm = withContext(Dispatchers.Default) { EcpmEstimation(ecpmCalculator, ad).estimate() }
            ?: return error(AdapterLoadError.RequestFailed(100002, message = "Could not estimate ecpm for ad."))
        // Assigned after the estimate, so a failed estimate (error 100002) leaves the adapter not
        // ready.
        this.ad = ad
        val networkName = ad.responseInfo.resolveAdapterName()
        return BidderAdapterResponse(
            ecpm = ecpm.value.toFloat(),
            adInfo = mutableMapOf<String, Any>("google-placement-id" to bidSlot.bidID, "google-ad" to this).apply {
                if (networkName != null) {
                    this["sub-network-name"] = networkName
                }
            },
            bidType = bidSlot.bidType
        )
            .also { bidResponseStore?.put(it, bidSlot.bidID) }
            .let(::success)
    }

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // A null store or a missing entry both fall through to a fresh load.
        return bidResponseStore?.get(bidSlot.bidID)?.let(::success) ?: loadAd()
    }

    override fun onShowed(activity: Activity) {
        ad?.fullScreenContentCallback = ShowCallback(this)
        ad?.show(activity)
    }

    private suspend fun loadAd() = wrapCallback(dispatcher) { cb ->
        adRequestResolver.loadRequest(AdRequestResolvedCallback(this, cb))
    }.run {
        // A loaded ad takes precedence over an error; when the callback yielded neither, the
        // result is AdapterLoadError.Unexpected.
        first?.let { response ->
            buildBidResponse(response)
        } ?: second?.let { error(it) } ?: error(AdapterLoadError.Unexpected)
    }

    override fun isReady(): Boolean {
        return ad != null
    }

    override fun onDestroy() {
        ad?.fullScreenContentCallback = null
        ad = null
    }

    override fun onLoad() {
        loadListener?.onLoaded()
    }

    internal companion object {
        const val defaultState = 0
    }
}
