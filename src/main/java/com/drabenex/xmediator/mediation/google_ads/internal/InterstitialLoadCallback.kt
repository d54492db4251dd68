/*
 * Receives the interstitial load outcome from the Google Mobile Ads SDK and updates the
 * GoogleInterstitialAdapter. On success it stores the ad and logs its response info, then either
 * reports loaded at once or first runs eCPM handling. On failure it reports RequestFailed with the
 * SDK's code and message.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class InterstitialLoadCallback(private val adapterState: GoogleInterstitialAdapter) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        adapterState.interstitialAd = interstitialAd
        adapterState.logger.info(InterstitialResponseInfoMessage(interstitialAd))
        if (adapterState.loadParams.needsEcpmCalculation) {
            // A new main-dispatcher scope is stored on the adapter before launching, so the eCPM
            // work runs on the main thread and stays reachable through adapterState.scope. In this
            // branch the method does not call notifyLoaded itself.
            adapterState.scope = CoroutineScope(Dispatchers.Main)
            adapterState.scope?.launch { handleInterstitialLoadedWithEcpmCalculation(adapterState, interstitialAd, this@InterstitialLoadCallback) }
        } else {
            adapterState.notifyLoaded(interstitialAd.responseInfo, adapterState.logger, null)
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adapterState.logger.info(LoadFailedMessage(error, adapterState))
        adapterState.notifyFailedToLoad(
            AdapterLoadError.RequestFailed(error.code, null, error.message),
            adapterState.logger
        )
    }

    class LoadFailedMessage(private val error: LoadAdError, private val adapterState: GoogleInterstitialAdapter) : () -> String {
        override fun invoke() = formatLoadError(error, adapterState.loadParams)
    }
}
