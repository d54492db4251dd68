package com.drabenex.xmediator.mediation.google_ads.internal

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Bidder wrapper around [GoogleBannerBidderAdapter] for XMediator's bidding flow.
 *
 * Caching contract:
 * - [load] is strict: if no bid is in the cache, it fails with [AdapterLoadError.RequestFailed]
 *   and `"ALREADY_USED"`. If the banner view is already attached to the UI tree, it fails with
 *   `"ALREADY_ATTACHED"`.
 */
internal class BiddableBannerAdapter(
    private val placementId: PlacementId,
    private val bidId: String?,
    private val ad: GoogleBannerBidderAdapter,
    private val cache: KeyValueStore<BannerBid>?
) : BannerAdapter {

    /**
     * Checks run in order: bid availability, then view attachment, then the success report.
     * Exactly one listener callback fires per call, if a listener is set.
     */
    override fun load() {
        when {
            // With AdResultCache as the store, this `in` check also removes the entry, so a second
            // load for the placement fails. A null cache skips the check.
            cache != null && placementId !in cache -> AdapterLoadError.RequestFailed(
                null,
                "ALREADY_USED"
            ).let { ad.loadListener?.onFailedToLoad(it) }

            ad.view != null -> {
                when {
                    ad.view?.parent != null -> {
                        XMediatorLogger.warning(Category.googleAds) { "Attempted to show already attached banner." }
                        AdapterLoadError.RequestFailed(
                            null,
                            "ALREADY_ATTACHED"
                        ).let { ad.loadListener?.onFailedToLoad(it) }
                    }

                    else -> ad.loadListener?.onLoaded(AdapterLoadInfo(creativeId = bidId))
                }
            }

            else -> {
                // Reached when the view was never set or was cleared (view = null).
                XMediatorLogger.error(Category.googleAds) { "Banner biddable ad view is null." }
                ad.loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
            }
        }
    }

    override fun destroy() {
        ad.destroy()
    }

    override var view: View?
        get() = ad.view
        set(value) {
            ad.view = value
        }

    override var loadListener: LoadableListener?
        get() = ad.loadListener
        set(listener) {
            ad.loadListener = listener
        }

    override var showListener: AdapterShowListener?
        get() = ad.showListener
        set(listener) {
            ad.showListener = listener
        }

    override var networkImpressionAware: Boolean
        get() = ad.networkImpressionAware
        set(value) {
            ad.networkImpressionAware = value
        }
}
