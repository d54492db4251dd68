/*
 * Loads one FairBid banner with automatic refresh turned off and reports the outcome to the
 * mediation layer's listeners. load builds a BannerView, attaches the shared callback object,
 * publishes the view and starts the request with options built from the load parameters. The
 * callback object translates SDK events. A load becomes onLoaded with creative, demand source and
 * eCPM data, and an error becomes RequestFailed. Show and click events go to showListener. destroy
 * releases the BannerView made by load.
 */
package com.drabenex.xmediator.mediation.fairbid.postbid

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fairbid.utils.ecpm
import com.drabenex.xmediator.mediation.fairbid.utils.fairBidPostbid
import com.drabenex.xmediator.mediation.fairbid.utils.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.fairbid.utils.toFairBidBannerSize
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.banner.BannerError
import com.fyber.fairbid.ads.banner.BannerListener
import com.fyber.fairbid.ads.banner.BannerOptions
import com.fyber.fairbid.ads.banner.BannerView

/**
 * Placement and floor come from loadParams. The size is converted to a FairBid size only when the
 * options are built.
 */
internal class FairBidManualRefreshBannerAdapter(
    private val loadParams: FairBidPostbidBannerLoadParams,
    private val activity: Activity,
    private val bannerSize: BannerSize
) : BannerAdapter {

    private val placementId = loadParams.placementId
    private val priceFloor = loadParams.priceFloor
    private val tag = "BannerAdapter:ManualRefresh"

    private var bannerView: BannerView? = null

    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null
    override var view: View? = null
    /**
     * True, matching onShow, which reports the network impression itself through
     * onNetworkImpression.
     */
    override var networkImpressionAware: Boolean = true

    override fun load() {
        XMediatorLogger.info(Category.fairBidPostbid) { "$tag loadBanner placementId: $placementId requesting" }

        // The view is published through view before the request finishes, so it is non-null as
        // soon as load returns, even if the load later fails.
        val bannerView = BannerView(activity, placementId).also {
            it.setBannerListener(listener)
        }.also {
            this.bannerView = it
            this.view = it
        }

        bannerView.load(getBannerOptions())
    }

    private fun getBannerOptions(): BannerOptions {
        // With RefreshMode.OFF the SDK does not swap creatives on its own, so each load call
        // produces a single ad.
        val bannerOptions = BannerOptions()
            .setRefreshMode(BannerOptions.RefreshMode.OFF)
            .withSize(bannerSize.toFairBidBannerSize())

        val priceFloor = priceFloor

        // The floor_price custom parameter is sent only when a floor is present; with a null floor
        // the options carry just refresh mode and size.
        if (priceFloor != null) {
            bannerOptions.setCustomParameters(mapOf("floor_price" to priceFloor))
        }
        return bannerOptions
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.fairBidPostbid) { "$tag onDestroy placementId: $placementId" }
        disposeBanner()
    }

    private fun disposeBanner() {
        // The null check makes destroy do nothing if load never ran.
        bannerView?.destroy()
    }

    private val listener = object : BannerListener {
        override fun onRequestStart(placementId: String, requestId: String) {
            XMediatorLogger.debug(Category.fairBidPostbid) { "$tag onRequestStart placementId: $placementId requestId: $requestId" }
        }

        override fun onLoad(placementId: String) {
            XMediatorLogger.info(Category.fairBidPostbid) { "$tag onLoad placementId: $placementId" }

            // Impression data is read from the stored BannerView when the load callback fires. If
            // it is null, creative id and demand source are null and the extra map is empty;
            // otherwise an ecpm of 1.5 gives a map of reported_ecpm to 1.5.
            loadListener?.onLoaded(
                AdapterLoadInfo(
                    bannerView?.impressionData?.creativeId,
                    bannerView?.impressionData?.demandSource,
                    bannerView?.impressionData?.run {
                        mapOf("reported_ecpm" to ecpm)
                    }.orEmpty()
                )
            )
        }

        override fun onShow(placementId: String, impressionData: ImpressionData) {
            XMediatorLogger.info(Category.fairBidPostbid) {
                "$tag onShow: " +
                    "placementId=$placementId, " +
                    "ecpm=${impressionData.ecpm}, " +
                    "winningPartnerId=${impressionData.networkInstanceId}, " +
                    "impressionDataEcpm=${impressionData.ecpm}, " +
                    "impressionDataNetwork=${impressionData.demandSource}"
            }
            // onShowed is reported before the impression, so listeners see the show first.
            showListener?.onShowed()
            showListener?.onNetworkImpression(impressionData.toAdapterImpressionInfo())
        }

        override fun onClick(placementId: String) {
            XMediatorLogger.debug(Category.fairBidPostbid) { "$tag onClick: placementId=$placementId" }
            showListener?.onClicked()
        }

        override fun onError(placementId: String, error: BannerError) {
            XMediatorLogger.info(Category.fairBidPostbid) { "$tag onUnavailable placementId: $placementId errorName: $error" }
            // The message is the failure's name, or null when the error carries no failure.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = error.failure?.name))
        }
    }
}
