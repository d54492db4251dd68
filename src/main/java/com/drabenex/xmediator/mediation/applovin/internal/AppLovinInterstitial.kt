/*
 * Runs a suspending load for a MAX interstitial. Each loadAd builds a new MaxInterstitialAd from
 * the controller's ad unit, SDK and activity, registers the controller's InterstitialAdEventListener
 * as both event and revenue listener, and stores the ad on the controller before load.
 * InterstitialLoadCallback is set first; it resumes the continuation and fills loadedAd.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.ads.MaxInterstitialAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class AppLovinInterstitial(val maxInterstitial: AppLovinInterstitialController) : AdLoader {

    var loadedAd: AdapterLoadData? = null

    override suspend fun loadAd(): Either<AdapterLoadError, AdapterLoadData> {
        return wrapCallback(coroutineContext) {
            maxInterstitial.loadCallback = InterstitialLoadCallback(it, this)
            val interstitialAd = MaxInterstitialAd(maxInterstitial.adUnitId, maxInterstitial.appLovinSdk, maxInterstitial.activity)
            val listener = maxInterstitial.InterstitialAdEventListener()
            interstitialAd.setListener(listener)
            interstitialAd.setRevenueListener(listener)
            maxInterstitial.interstitialAd = interstitialAd
            maxInterstitial.load()
        }
    }
}
