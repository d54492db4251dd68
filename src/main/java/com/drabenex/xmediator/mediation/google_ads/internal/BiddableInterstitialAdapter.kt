/*
 * Wraps an interstitial whose bid was already won so the mediation pipeline can treat it as an
 * ordinary interstitial adapter. Loading sends no network request. It checks the bid response
 * store, then reports success or failure according to whether the wrapped ad is ready. The show
 * listener, readiness, showing and destruction are all delegated to the wrapped loader context.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class BiddableInterstitialAdapter(
    private val placementId: String,
    private val biddableAd: InterstitialLoaderContext,
    private val bidId: String?,
    private val bidResponseCache: InterstitialBidderResponseStore?
) : InterstitialAdapter() {

    /**
     * The listener is stored on the loader context, so setting it here changes the listener that
     * context holds.
     */
    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(value) {
            biddableAd.showListener = value
        }

    override fun onLoad() {
        // When a store is supplied but has no entry for this placement, the bid counts as consumed
        // and loading fails with ALREADY_USED.
        if (bidResponseCache != null && bidResponseCache.get(placementId) == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "ALREADY_USED"))
            return
        }
        if (biddableAd.isReady()) {
            // The bid id is reported as the creative id, and it may be null.
            loadListener?.onLoaded(AdapterLoadInfo(creativeId = bidId))
        } else {
            XMediatorLogger.error(Category.c2sNetworkTag) { "Interstitial biddable ad view is not ready." }
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
        bidResponseCache?.contains(placementId)
    }

    override fun isReady(): Boolean = biddableAd.isReady()

    override fun onDestroy() {
        biddableAd.destroy()
    }

    override fun onShowed(activity: Activity) {
        biddableAd.show(activity)
    }
}
