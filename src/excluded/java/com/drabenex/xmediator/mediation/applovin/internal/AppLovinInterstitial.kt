/*
 * Runs a suspending load for a MAX interstitial. Each loadAd builds a new MaxInterstitialAd from
 * the controller's ad unit, SDK and context, registers the controller's InterstitialListener as
 * both event and revenue listener, and stores the ad on the controller before load.
 * InterstitialLoadCallback is set first; it resumes the continuation and fills loadedAd.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.ads.MaxInterstitialAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class AppLovinInterstitial(private val maxInterstitial: AppLovinInterstitialController) : AdLoader {

    var loadedAd: AdapterLoadData? = null

    override suspend fun loadAd(): Either<AdapterLoadError, AdapterLoadData> {
        return wrapCallback(coroutineContext) {
            maxInterstitial.loadCallback = InterstitialLoadCallback(it, this)
            val interstitialAd = MaxInterstitialAd(maxInterstitial.adUnitId, maxInterstitial.appLovinSdk, maxInterstitial.context)
            val listener = maxInterstitial.InterstitialListener()
            interstitialAd.setListener(listener)
            interstitialAd.setRevenueListener(listener)
            maxInterstitial.interstitialAd = interstitialAd
            maxInterstitial.load()
        }
    }
}
