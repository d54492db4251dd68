/*
 * Adapts a LevelPlay interstitial ad to the mediation InterstitialAdapter contract. onLoad applies
 * the price floor and APS slot, creates the ad, starts its load and registers the inner Listener
 * with IronSource for impression data. Listener turns LevelPlay callbacks into loadListener and
 * showListener calls. Showing reaches the SDK only after onLoad has created the ad, and onDestroy
 * unregisters and drops it. auctionId is shared state, written on load and on info changes and
 * read to keep only this auction's interstitial impressions.
 */
package com.drabenex.xmediator.mediation.levelplay.interstitial

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.LevelPlayNewAPILoadParams
import com.drabenex.xmediator.mediation.levelplay.aps.LevelPlayMediationAPS
import com.drabenex.xmediator.mediation.levelplay.getEcpm
import com.drabenex.xmediator.mediation.levelplay.levelPlay
import com.drabenex.xmediator.mediation.levelplay.setPriceFloorForAdType
import com.drabenex.xmediator.mediation.levelplay.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.levelplay.toExtrasMap
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

class LevelPlayNewAPIInterstitialAdapter(
    private val loadParams: LevelPlayNewAPILoadParams
) : InterstitialAdapter(), ShowableFromAdSpace {

    private var interstitial: LevelPlayInterstitialAd? = null

    /**
     * Null until the first onAdLoaded or onAdInfoChanged; it is compared against every impression
     * IronSource reports.
     */
    private var auctionId: String? = null

    /**
     * One instance serves as both the ad listener and the IronSource impression listener, so
     * onDestroy can remove the same object it registered.
     */
    private val listener = Listener()

    /**
     * False before onLoad and after onDestroy, because the ad object is null then.
     */
    override fun isReady() = interstitial?.let { it.isAdReady() } ?: false

    override fun onLoad() {
        // The price floor and APS slot are set before loadAd runs.
        setPriceFloorForAdType(IronSource.AD_UNIT.INTERSTITIAL, loadParams.priceFloor)

        LevelPlayMediationAPS.setLevelPlayAPSNetworkDataFor(loadParams.apsSlotId)

        // Each call builds a new ad object and replaces any earlier one; the listener is attached
        // before loadAd so no load callback is missed.
        interstitial = LevelPlayInterstitialAd(loadParams.adUnitId).apply {
            setListener(listener)
        }

        interstitial?.loadAd()

        // The impression listener is registered with IronSource, not with this ad, so it also
        // hears other ads' impressions; onImpressionSuccess filters them.
        IronSource.addImpressionDataListener(listener)
    }

    override fun onShowed(activity: Activity) {
        internalShow(activity)
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        internalShow(activity, adSpace)
    }

    /**
     * A null adSpace is used for the plain show; if onLoad never ran, nothing is shown and no
     * callback fires.
     */
    private fun internalShow(activity: Activity, adSpace: String? = null) {
        interstitial?.showAd(activity, adSpace)
    }

    /**
     * Unregistering and detaching the listener stops callbacks from reaching a destroyed adapter.
     */
    override fun onDestroy() {
        IronSource.removeImpressionDataListener(listener)

        interstitial?.setListener(null)
        interstitial = null
    }

    internal inner class Listener : LevelPlayInterstitialAdListener, ImpressionDataListener {
        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            // The auction id is stored before loadListener is notified, so a later impression from
            // this auction passes the filter.
            auctionId = adInfo.auctionId
            XMediatorLogger.info(Category.levelPlay) { "Interstitial onAdLoaded: $adInfo" }
            // The network name comes from the ad info, and the eCPM is carried in extras.
            loadListener?.onLoaded(
                AdapterLoadInfo(
                    networkName = adInfo.adNetwork,
                    extras = adInfo.getEcpm().toExtrasMap(),
                )
            )
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            XMediatorLogger.info(Category.levelPlay) { "Interstitial onAdLoadFailed: $error" }
            // LevelPlay's error code and message are passed through unchanged.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode, error.errorMessage))
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "Interstitial onAdDisplayed: $adInfo" }
            showListener?.onShowed()
        }

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "Interstitial onAdClicked: $adInfo" }
            showListener?.onClicked()
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "Interstitial onAdClosed: $adInfo" }
            showListener?.onDismissed()
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            XMediatorLogger.warning(Category.levelPlay) { "Interstitial onAdDisplayFailed: $error, $adInfo" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            // Keeping the new auction id here means impressions still match after the ad info
            // changes.
            auctionId = adInfo.auctionId
            XMediatorLogger.info(Category.levelPlay) { "Interstitial onAdInfoChanged: $adInfo" }
        }

        override fun onImpressionSuccess(impressionData: ImpressionData) {
            // Only impressions of this adapter's interstitial auction are reported
            if (impressionData.adFormat == "interstitial" && impressionData.auctionId == auctionId) {
                XMediatorLogger.info(Category.levelPlay) { "Interstitial onImpressionSuccess: $impressionData" }
                showListener?.onNetworkImpression(impressionData.toAdapterImpressionInfo())
            }
        }
    }
}
