/*
 * Shows a FairBid banner for one placement inside a FrameLayout sized from the requested banner
 * size, and passes FairBid callbacks on to the mediation listeners. load first asks BannerManager
 * whether the placement already has a registered listener and reports a failed load if it does.
 * Otherwise it registers this adapter's listener under the placement id and calls Banner.show to
 * put an auto-refreshing banner into the container. Availability callbacks report load success or
 * failure to loadListener, while show and click callbacks go to showListener. destroy removes the
 * registration and destroys the banner only if this adapter actually started a load.
 */
package com.drabenex.xmediator.mediation.fairbid.postbid

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fairbid.adapter.BannerManager
import com.drabenex.xmediator.mediation.fairbid.domain.contract.FairBidCustomListener
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidResult
import com.drabenex.xmediator.mediation.fairbid.utils.dpToPx
import com.drabenex.xmediator.mediation.fairbid.utils.fairBidPostbid
import com.drabenex.xmediator.mediation.fairbid.utils.getEcpm
import com.drabenex.xmediator.mediation.fairbid.utils.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.fairbid.utils.toFairBidBannerSize
import com.fyber.fairbid.ads.Banner
import com.fyber.fairbid.ads.banner.BannerOptions

internal class FairBidPostbidBannerAdapter(
    private val loadParams: FairBidPostbidBannerLoadParams,
    private val activity: Activity,
    private val bannerSize: BannerSize
) : BannerAdapter {

    /**
     * Set to true because onShow reports the impression itself through onNetworkImpression.
     */
    override var networkImpressionAware = true
    override var loadListener: LoadableListener? = null
    override var view: View? = null
    override var showListener: AdapterShowListener? = null

    /**
     * Width and height are converted from dp to pixels. The container becomes the adapter's view
     * only once loadBanner runs.
     */
    private val viewGroup: FrameLayout = FrameLayout(activity).apply {
        layoutParams = FrameLayout.LayoutParams(bannerSize.width.dpToPx(), bannerSize.height.dpToPx())
    }
    /**
     * Becomes true only in loadBanner. An adapter that never loaded, or was refused as already
     * registered, therefore leaves the placement's listener and banner alone on destroy.
     */
    private var isRegistered = false
    private val placementId = loadParams.placementId
    private val priceFloor: String? = loadParams.priceFloor
    private val tag = "BannerAdapter:Autorefresh"

    /**
     * Registered with BannerManager under placementId, so callbacks for that placement reach this
     * adapter's listeners.
     */
    private val listener = object : FairBidCustomListener {

        override fun onAvailable(fairBidResult: FairBidResult.Success) {
            val impressionData = fairBidResult.impressionData
            XMediatorLogger.info(Category.fairBidPostbid) {
                "$tag onAvailable: placementId=$placementId, impressionDataEcpm=${getEcpm(impressionData)}, " +
                        "impressionDataNetwork=${impressionData.demandSource}"
            }
            loadListener?.onLoaded(fairBidResult.loadInfo)
        }

        override fun onUnavailable(fairBidResult: FairBidResult.Error) {
            // The reason enum's name is lowercased for the error message, so a constant named
            // FOO_BAR is reported as "foo_bar".
            val reason = fairBidResult.reason.name.lowercase()
            XMediatorLogger.info(Category.fairBidPostbid) { "$tag onUnavailable: placementId=$placementId, reason=$reason" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = reason))
        }

        override fun onShow(fairBidResult: FairBidResult.Success) {
            XMediatorLogger.info(Category.fairBidPostbid) {
                "$tag onShow: placementId=${fairBidResult.placementId}, ecpm=${fairBidResult.ecpm}, winningPartnerId=${fairBidResult.winningPartnerId}, " +
                        "impressionDataEcpm=${getEcpm(fairBidResult.impressionData)}, impressionDataNetwork=${fairBidResult.impressionData.demandSource}"
            }
            // onShowed is reported before the impression, with the impression data converted to
            // the adapter's impression info.
            showListener?.onShowed()
            showListener?.onNetworkImpression(fairBidResult.impressionData.toAdapterImpressionInfo())
        }

        override fun onClick(placementId: String) {
            showListener?.onClicked()
        }
    }

    override fun load() {
        // Only one listener per placement is allowed. A second adapter for the same placement
        // fails with "already_used" instead of replacing the first adapter's listener.
        if (BannerManager.isAlreadyRegistered(placementId)) {
            XMediatorLogger.info(Category.fairBidPostbid) { "$tag OnLoad placementId: $placementId already registered" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    message = "ALREADY_USED".lowercase()
                )
            )
        } else {
            loadBanner()
        }
    }

    private fun loadBanner() {
        XMediatorLogger.info(Category.fairBidPostbid) { "$tag loadBanner placementId: $placementId requesting" }
        // The container is published as the view and the listener is registered before
        // Banner.show, so callbacks raised by the show already find both.
        view = viewGroup
        isRegistered = true
        BannerManager.registerMediationListener(placementId, listener)
        Banner.show(placementId, getBannerOptions(), activity)
    }

    private fun getBannerOptions(): BannerOptions =
        BannerOptions()
            .placeInContainer(viewGroup)
            .setRefreshMode(BannerOptions.RefreshMode.AUTO)
            .withSize(bannerSize.toFairBidBannerSize())
            .apply {
                // The floor is sent only when configured, as the custom parameter "floor_price"
                // holding the raw string value.
                priceFloor?.let { price -> setCustomParameters(mapOf("floor_price" to price)) }
            }

    override fun destroy() {
        XMediatorLogger.info(Category.fairBidPostbid) { "$tag onDestroy placementId: $placementId | isRegistered: $isRegistered" }
        disposeBanner()
    }

    private fun disposeBanner() {
        // Skipped when no load started, so destroy is a no-op in that case.
        if (isRegistered) {
            BannerManager.unregisterMediationListener(placementId)
            Banner.destroy(loadParams.placementId)
            view = null
        }
    }
}
