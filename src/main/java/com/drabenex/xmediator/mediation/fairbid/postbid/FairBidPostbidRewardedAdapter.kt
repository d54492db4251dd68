/*
 * Wraps one FairBid rewarded placement as an XMediator RewardedAdapter. onLoad refuses a placement
 * that RewardedManager reports as registered; otherwise it registers the private listener and
 * requests an ad with the price floor. The listener maps FairBid callbacks onto loadListener,
 * showListener and rewardListener. Custom parameters derived from the available result and xifa
 * are kept in customParams until onShowed passes them in ShowOptions. onDestroy removes the
 * registration only when this instance made it.
 */
package com.drabenex.xmediator.mediation.fairbid.postbid

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fairbid.adapter.RewardedManager
import com.drabenex.xmediator.mediation.fairbid.domain.contract.FairBidCustomListener
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidLoadParams
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidResult
import com.drabenex.xmediator.mediation.fairbid.domain.entities.toCustomParams
import com.drabenex.xmediator.mediation.fairbid.utils.RequestOptionsExtensions
import com.drabenex.xmediator.mediation.fairbid.utils.getEcpm
import com.drabenex.xmediator.mediation.fairbid.utils.getFairBidPostbid
import com.drabenex.xmediator.mediation.fairbid.utils.toAdapterImpressionInfo
import com.fyber.fairbid.ads.Rewarded
import com.fyber.fairbid.ads.ShowOptions

/**
 * xifa is not kept as a property; only the listener captures it, for custom parameters and the
 * onShow log.
 */
class FairBidPostbidRewardedAdapter(
    loadParams: FairBidLoadParams,
    xifa: String,
) : RewardedAdapter() {

    private val tag = "Rewarded"
    private val placementId: String = loadParams.placementId
    private val priceFloor: String = loadParams.priceFloor
    /**
     * Filled only by onAvailable, so it is empty if show happens before any successful load. A
     * repeated onAvailable merges in new entries, overwriting equal keys.
     */
    private val customParams = mutableMapOf<String, String>()

    /**
     * Guards onDestroy: an instance that failed with already_used never registered, so it must not
     * unregister the listener another adapter holds for the placement.
     */
    private var isRegistered = false

    /**
     * Asks the SDK by placementId; no adapter state such as isRegistered takes part.
     */
    override fun isReady(): Boolean =
        Rewarded.isAvailable(placementId)

    override fun onLoad() {
        XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag Requesting $placementId" }
        // Only one adapter may listen to a placement at a time
        if (RewardedManager.isAlreadyRegistered(placementId)) {
            // The load fails immediately and no request is sent; the message becomes already_used.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "ALREADY_USED".lowercase()))
        } else {
            isRegistered = true
            // Registered before Rewarded.request so the listener is present whenever the SDK
            // reports the outcome.
            RewardedManager.registerMediationListener(placementId, listener)
            // The price floor stays the string from FairBidLoadParams; withPriceFloor turns it
            // into request options.
            Rewarded.request(placementId, RequestOptionsExtensions.withPriceFloor(priceFloor))
        }
    }

    override fun onShowed(activity: Activity) {
        val options = ShowOptions()
        // The same map instance filled by onAvailable is passed here.
        options.setCustomParameters(customParams)
        Rewarded.show(placementId, options, activity)
    }

    override fun onDestroy() {
        XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onDestroy placementId: $placementId" }
        if (isRegistered) {
            RewardedManager.unregisterMediationListener(placementId)
        }
    }

    /**
     * Initialised while the object is constructed, so it is ready before onLoad registers it.
     */
    private val listener = object : FairBidCustomListener {
        override fun onAvailable(fairBidResult: FairBidResult.Success) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onAvailable" }
            // Filled before onLoaded is signalled, so a show begun inside that callback already
            // has the parameters.
            customParams.putAll(fairBidResult.toCustomParams(xifa))
            loadListener?.onLoaded(fairBidResult.loadInfo)
        }

        override fun onUnavailable(fairBidResult: FairBidResult.Error) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onUnavailable: reason=${fairBidResult.reason}" }
            // The reason is logged but not forwarded; RequestFailed gets no message.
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
            // Sent after onShowed; the impression info comes from impressionData, not from the
            // result's ecpm field.
            showListener?.onNetworkImpression(fairBidResult.impressionData.toAdapterImpressionInfo())
        }

        override fun onShowFailure(fairBidResult: FairBidResult.Error) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onShowFailure: reason=${fairBidResult.reason}" }
            // Unlike the load-side already_used case, this error carries no message; the reason
            // appears only in the log.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed())
        }

        override fun onEarnReward(placementId: String) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onEarnReward: placementId=$placementId" }
            // Forwarded as is; the placementId argument is used only in the log line.
            rewardListener?.onEarnReward()
        }

        override fun onHide(placementId: String) {
            XMediatorLogger.info(Category.getFairBidPostbid()) { "$tag onHide: placementId=$placementId" }
            showListener?.onDismissed()
        }
    }
}
