/*
 * Wraps one MaxInterstitialAd so the mediation core can load it, show it and destroy it. The ad
 * and the load callback are assigned from outside. Until the ad is set, load and show do nothing
 * and isReady returns false. The inner InterstitialAdEventListener turns MAX callbacks into two
 * streams: load outcomes go to loadCallback, and display, click, dismiss and revenue events go to
 * showListener. Local extra parameters are copied onto the ad on every load, just before the
 * request.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

internal class AppLovinInterstitialController(
    val adUnitId: String,
    val activity: Activity,
    val appLovinSdk: AppLovinSdk,
    val category: Category,
    val localExtraParams: Map<String, Any>
) : Showable, Loadable, ShowableFromAdSpace {

    /**
     * Every use goes through a safe call, so while this is null, load, show and destroy are no-ops
     * and isReady reports false.
     */
    var interstitialAd: MaxInterstitialAd? = null
    /**
     * Receives load outcomes from InterstitialAdEventListener; loadListener is never invoked in
     * this class.
     */
    var loadCallback: InterstitialLoadCallback? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null

    interface InterstitialLoadCallback {
        fun onFailedToLoad(error: AdapterLoadError.RequestFailed)
        fun onLoaded(ad: MaxAd)
    }

    /**
     * Destroys the ad only when XMediatorMaxMediationNetwork.destroyFullscreen is true; otherwise
     * the ad is left untouched.
     */
    override fun destroy() {
        val quickStartMode = XMediatorMaxMediationNetwork.destroyBanner
        if (XMediatorMaxMediationNetwork.destroyFullscreen) {
            XMediatorLogger.debug(category) { "${describe()} destroy" }
            interstitialAd?.destroy()
        }
    }

    override fun isReady(): Boolean = interstitialAd?.isReady ?: false

    /**
     * The parameters are set before loadAd so that this request carries them; applying them
     * afterwards would only affect a later load.
     */
    override fun load() {
        localExtraParams.forEach { (key, value) ->
            interstitialAd?.setLocalExtraParameter(key, value)
        }
        interstitialAd?.loadAd()
    }

    /**
     * Passes the ad space through as the placement for the show call.
     */
    override fun onShowed(activity: Activity, adSpace: String) {
        interstitialAd?.showAd(adSpace, activity)
    }

    override fun show(activity: Activity) {
        interstitialAd?.showAd()
    }

    companion object {
        private fun AppLovinInterstitialController.describe(): String =
            "bid id:  $adUnitId ad type: Interstitial"
    }

    /**
     * Declared inner so its callbacks can reach the controller's category, showListener and
     * loadCallback, and its describe helper.
     */
    inner class InterstitialAdEventListener : MaxAdListener, MaxAdRevenueListener {
        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdClicked" }
            showListener?.onClicked()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { "${describe()} onAdDisplayFailed with error: ${error.describe()}" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    code = error.code,
                    message = error.message
                )
            )
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdDisplayed" }
            showListener?.onShowed()
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdHidden" }
            showListener?.onDismissed()
        }

        /**
         * Logs the waterfall under its own category, then maps the MAX code, message and
         * mediated-network message into a RequestFailed for loadCallback.
         */
        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.info(category) { "${describe()} onAdLoadFailed with error: ${error.describe()}" }
            XMediatorLogger.info(Category.maxWaterfallCategory) { "Failed: ${error.waterfall}" }
            loadCallback?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    code = error.code,
                    message = error.message,
                    mediatorCode = error.mediatedNetworkErrorMessage
                )
            )
        }

        /**
         * Also logs the winning waterfall under the waterfall category, then passes the raw MaxAd
         * on so the receiver can read its creative and network data.
         */
        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { "${describe()} - Loaded  with bidInfo: ${ad.describeBidInfo()}" }
            XMediatorLogger.info(Category.maxWaterfallCategory) { "Load: ${ad.waterfall}" }
            loadCallback?.onLoaded(ad)

        }

        /**
         * Each paid impression becomes a network impression whose revenue is taken from ad.ecpm(),
         * tagged with the serving network under "reported_sub_network".
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { "${describe()} - onAdRevenuePaid  with bidInfo: ${ad.describeBidInfo()}" }
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(
                    ad.ecpm(),
                    mapOf("reported_sub_network" to ad.networkName)
                )
            )

        }
    }
}
