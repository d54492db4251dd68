/*
 * Wraps one FairBid interstitial placement as an XMediator InterstitialAdapter. onLoad checks
 * InterstitialManager for an existing registration on the placement, then registers the private
 * listener and requests an ad with the configured price floor. The listener turns FairBid
 * callbacks into loadListener and showListener events. onAvailable stores custom parameters built
 * from the result and xifa, and onShowed later attaches them to the show call, so a show carries
 * them only after a successful load. onDestroy unregisters the listener only if this instance
 * registered it.
 */
package com.drabenex.xmediator.mediation.fairbid.postbid

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fairbid.adapter.InterstitialManager
import com.drabenex.xmediator.mediation.fairbid.domain.contract.FairBidCustomListener
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidLoadParams
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidResult
import com.drabenex.xmediator.mediation.fairbid.domain.entities.toCustomParams
import com.drabenex.xmediator.mediation.fairbid.utils.RequestOptionsExtensions
import com.drabenex.xmediator.mediation.fairbid.utils.getEcpm
import com.drabenex.xmediator.mediation.fairbid.utils.getFairBidPostbid
import com.drabenex.xmediator.mediation.fairbid.utils.toAdapterImpressionInfo
import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.ShowOptions

/**
 * xifa is a plain constructor parameter, not a property; only the listener's callbacks capture it,
 * for the custom parameters and the onShow log line.
 */
class FairBidPostbidInterstitialAdapter(
    loadParams: FairBidLoadParams,
    xifa: String,
) : InterstitialAdapter() {

    private val tag = "Interstitial"
    private val placementId: String = loadParams.placementId
    private val priceFloor: String = loadParams.priceFloor
    /**
     * Empty until onAvailable fills it. putAll keeps earlier entries and replaces same-key ones if
     * the placement becomes available more than once.
     */
    private val customParams = mutableMapOf<String, String>()

    /**
     * Becomes true only when this instance registers its listener. An instance rejected as already
     * used stays false, so its onDestroy leaves the other adapter's registration in place.
     */
    private var isRegistered = false

    /**
     * The answer comes from the FairBid SDK and is keyed by placementId alone; no field of this
     * adapter is consulted.
     */
    override fun isReady(): Boolean = Interstitial.isAvailable(placementId)

    override fun onLoad() {
        XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag Requesting $placementId" }
        // Only one adapter may listen to a placement at a time
        if (InterstitialManager.isAlreadyRegistered(placementId)) {
            // Fails without issuing a request; lowercase turns the message into already_used.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "ALREADY_USED".lowercase()))
        } else {
            isRegistered = true
            // Registration precedes the request so the listener is in place before FairBid can
            // answer it.
            InterstitialManager.registerMediationListener(placementId, listener)
            // withPriceFloor builds the request options from the floor string captured at
            // construction.
            Interstitial.request(placementId, RequestOptionsExtensions.withPriceFloor(priceFloor))
        }
    }

    override fun onShowed(activity: Activity) {
        val options = ShowOptions()
        // Carries whatever onAvailable stored; if no ad became available, the map is empty.
        options.setCustomParameters(customParams)
        Interstitial.show(placementId, options, activity)
    }

    override fun onDestroy() {
        XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onDestroy placementId: $placementId" }
        if (isRegistered) {
            InterstitialManager.unregisterMediationListener(placementId)
        }
    }

    /**
     * Declared after onLoad but initialised during construction, so it exists before any call to
     * onLoad.
     */
    private val listener = object : FairBidCustomListener {
        override fun onAvailable(fairBidResult: FairBidResult.Success) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onAvailable" }
            // Parameters are stored before onLoaded so that a show started from the load callback
            // already sees them.
            customParams.putAll(fairBidResult.toCustomParams(xifa))
            loadListener?.onLoaded(fairBidResult.loadInfo)
        }

        override fun onUnavailable(fairBidResult: FairBidResult.Error) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onUnavailable" }
            // The reason inside fairBidResult is only logged; the load error carries no message.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed())
        }

        override fun onClick(placementId: String) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onClick: placementId=$placementId" }
            showListener?.onClicked()
        }

        override fun onShow(fairBidResult: FairBidResult.Success) {
            XMediatorLogger.info(Category.getFairBidPostbid()) {
                "$tag onShow: placementId=${fairBidResult.placementId}, " +
                        "xifa=$xifa, " +
                        "adType=${fairBidResult.impressionData.placementType.name}, " +
                        "ecpm=${fairBidResult.ecpm}, " +
                        "winningPartnerId=${fairBidResult.winningPartnerId}, " +
                        "impressionDataEcpm=${fairBidResult.impressionData.getEcpm()}, " +
                        "impressionDataNetwork=${fairBidResult.impressionData.demandSource}"
            }
            showListener?.onShowed()
            // The impression is reported after onShowed, built from the SDK's impressionData
            // rather than the result's own ecpm.
            showListener?.onNetworkImpression(fairBidResult.impressionData.toAdapterImpressionInfo())
        }

        override fun onShowFailure(fairBidResult: FairBidResult.Error) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onShowFailure: reason=${fairBidResult.reason}" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    message = fairBidResult.reason.name.lowercase()
                )
            )
        }

        override fun onHide(placementId: String) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onHide: placementId=$placementId" }
            showListener?.onDismissed()
        }
    }
}
