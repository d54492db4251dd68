/*
 * Produces a bid for a Google banner placement. getBids first reuses a banner stored in the
 * placement cache under the slot's bidID. Otherwise it builds and loads an AdView, waits in
 * wrapCallback for an (AdView, error) pair, estimates the eCPM on Dispatchers.Default, and caches
 * the loaded view with its response. The adView field is assigned during loading and read again
 * when the response is built, and destroy releases it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class GoogleBannerBidderAdapter(
    private val context: Context,
    private val bidSlot: BidSlot,
    private val adRequestResolver: AdRequestFactory,
    private val bannerSize: BannerSize,
    internal val loadParams: AdLoadParams,
    internal val logger: AdapterLogger,
    private val ecpmCalculator: EcpmEstimator,
    private val mainCoroutineDispatcher: MainCoroutineDispatcher,
    private val adCache: PlacementAdStore?
) : BidderAdapter, Loadable, Embeddable {

    /**
     * Set inside the wrapCallback block of loadAdView, where the name resolves to this property
     * and not to the destructured local declared after it. buildBidResponse reads it for response
     * info and caching.
     */
    internal var adView: AdView? = null

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    override var networkImpressionAware: Boolean = true

    override var view: View? = null

    /**
     * On a cache hit, the stored view gets a fresh AdViewListener with a null continuation,
     * because no load is waiting, and it becomes this adapter's view. Only view is set in that
     * case. A missing cached response falls through to a full load.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        val bannerBid = adCache?.get(bidSlot.bidID)
        bannerBid?.let {
            val adView = it.view
            adView.adListener = AdViewListener(continuation = null, ad = this)
            view = adView
        }
        return bannerBid?.bidderAdapterResponse?.let { success(it) }
            ?: loadAdView()
    }

    /**
     * Only logs a warning, because bids and ads are fetched solely through getBids.
     */
    override fun load() {
        logger.warning {
            "Adapter load() called. It should not be called, only load through getBids()"
        }
    }

    /**
     * Destroys the AdView before dropping the reference. A second call skips the destroy step
     * because adView is then null.
     */
    override fun destroy() {
        view = null
        loadListener = null
        showListener = null
        adView?.destroy()
        adView = null
    }

    private suspend fun loadAdView(): Either<AdapterLoadError, BidderAdapterResponse> {
        val (adView, error) = wrapCallback<Pair<AdView?, AdapterLoadError?>>(mainCoroutineDispatcher) { continuation ->
            logger.log(GetBidsMessage)
            adView = AdView(this.context).apply {
                // The when is exhaustive over BannerSize, so adding a size requires a mapping
                // here.
                setAdSize(
                    when (this@GoogleBannerBidderAdapter.bannerSize) {
                        BannerSize.Phone -> AdSize.BANNER
                        BannerSize.Tablet -> AdSize.LEADERBOARD
                        BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
                    }
                )
                adUnitId = this@GoogleBannerBidderAdapter.bidSlot.bidID
                if (loadParams.blockDescendantsFocusability) {
                    descendantFocusability = AdView.FOCUS_BLOCK_DESCENDANTS
                }
            }
            // The listener and the result handler both receive the continuation, so either one may
            // supply the pair.
            adView?.adListener =
                AdViewListener(continuation = continuation, ad = this@GoogleBannerBidderAdapter)

            adRequestResolver.loadRequest(AdViewLoadResultHandler(continuation, this@GoogleBannerBidderAdapter))
        }

        // The pair's view is used here, not the field. With no view, the delivered error is
        // returned, and with neither, Unexpected.
        val ad = adView
        return if (ad != null) buildBidResponse(ad)
        else error?.let { error(it) } ?: error(AdapterLoadError.Unexpected)
    }

    private suspend fun buildBidResponse(adView: AdView): Either<AdapterLoadError, BidderAdapterResponse> {
        val calculatedEcpm = withContext(Dispatchers.Default) {
            BannerEcpmEstimator(ecpmCalculator, adView).estimate()
        }

        // A null estimate yields RequestFailed with code 100002, and nothing is cached.
        return calculatedEcpm?.let {
            logger.info(AdViewResponseInfo(this))
            val responseId = this.adView?.responseInfo?.resolveAdapterName()
            val adInfoMap: MutableMap<String, Any?> = mutableMapOf(
                "google-placement-id" to bidSlot.bidID,
                "google-ad" to this,
            )
            responseId?.let {
                adInfoMap["sub-network-name"] = responseId
            }
            val bidderAdapterResponse = BidderAdapterResponse(
                adInfo = adInfoMap,
                ecpm = it.value,
                bidType = bidSlot.bidType
            )
            // Storing the view with its response under bidID is what lets a later getBids skip
            // loading.
            this.adView?.let { loadedView ->
                adCache?.put(BannerBid(loadedView, bidderAdapterResponse), bidSlot.bidID)
            }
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
