/*
 * Adapts an AppLovin interstitial obtained from the params into the core InterstitialAdapter. The
 * show listener, readiness check, destroy and show are forwarded to the wrapped controller.
 * Loading issues no request; it only reports whether the ad is already ready.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class InterstitialAdapterImpl(
    params: InterstitialParams
) : InterstitialAdapter() {

    /**
     * Fetched once at construction, so every call works on the same wrapper and its stored ad.
     */
    private val appLovinInterstitial = params.interstitial

    override var showListener: AdapterShowListener?
        get() = appLovinInterstitial.maxInterstitial.showListener
        set(value) {
            appLovinInterstitial.maxInterstitial.showListener = value
        }

    override fun isReady(): Boolean {
        return appLovinInterstitial.maxInterstitial.isReady()
    }

    override fun onDestroy() {
        appLovinInterstitial.maxInterstitial.destroy()
    }

    /**
     * If the ad is ready, it reports success with the stored ad's creative id and network name, or
     * an empty AdapterLoadInfo when no ad is stored. If it is not ready, it reports Unexpected.
     */
    override fun onLoad() {
        if (isReady()) {
            loadListener?.onLoaded(
                appLovinInterstitial.loadedAd?.let { AdapterLoadInfo(it.creativeId, it.networkName) } ?: AdapterLoadInfo()
            )
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun onShowed(activity: Activity) {
        appLovinInterstitial.maxInterstitial.show(activity)
    }
}
