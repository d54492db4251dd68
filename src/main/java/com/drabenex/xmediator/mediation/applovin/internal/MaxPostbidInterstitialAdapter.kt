/*
 * Adapts an AppLovinInterstitialController to the InterstitialAdapter contract. Loading installs a
 * load callback, builds a MaxInterstitialAd from the controller's ad unit, SDK and activity, and
 * stores it on the controller before asking it to load. Showing, readiness, the show listener and
 * destroy are delegated to the controller, which holds the shared ad state.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxPostbidInterstitialAdapter(
    private val interstitial: AppLovinInterstitialController,
) : InterstitialAdapter(), ShowableFromAdSpace {

    override fun onLoad() {
        // Set before the controller's load() so that load results reach this adapter's
        // loadListener.
        interstitial.loadCallback = object : AppLovinInterstitialController.InterstitialLoadCallback {
            override fun onLoaded(ad: MaxAd) {
                // Reports the creative id, the network name and the eCPM from AdRevenueExtractor
                // under reported_ecpm.
                loadListener?.onLoaded(
                    AdapterLoadInfo(
                        ad.creativeId,
                        ad.networkName,
                        mapOf("reported_ecpm" to AdRevenueExtractor.extractEcpm(ad))
                    )
                )
            }

            override fun onFailedToLoad(error: AdapterLoadError.RequestFailed) {
                loadListener?.onFailedToLoad(error)
            }

        }
        val ad = MaxInterstitialAd(interstitial.adUnitId, interstitial.appLovinSdk, interstitial.activity)
        val adListener = interstitial.InterstitialAdEventListener()
        // One listener object serves as both the ad event listener and the revenue listener.
        ad.setListener(adListener)
        ad.setRevenueListener(adListener)
        // Stored on the controller so that show, readiness and destroy act on this ad.
        interstitial.interstitialAd = ad
        interstitial.load()
    }

    override fun onShowed(activity: Activity) {
        // If onLoad has not built an ad yet, the safe call does nothing.
        interstitial.interstitialAd?.showAd()
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        interstitial.onShowed(activity, adSpace)
    }

    /**
     * This adapter keeps no listener of its own, so reads and writes go straight to the
     * controller.
     */
    override var showListener: AdapterShowListener?
        get() = interstitial.showListener
        set(value) {
            interstitial.showListener = value
        }

    override fun isReady(): Boolean = interstitial.isReady()

    override fun onDestroy() {
        interstitial.destroy()
    }

}
