package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reports a loaded waterfall interstitial with its estimated eCPM, or fails the load with 100002
 * when none can be estimated. The estimate runs on the Default dispatcher.
 */
internal suspend fun handleInterstitialLoadedWithEcpmCalculation(
    adapter: GoogleInterstitialAdapter,
    interstitialAd: InterstitialAd,
    callback: InterstitialLoadCallback,
) {
    val ecpm = withContext(Dispatchers.Default) { EcpmEstimation(adapter.ecpmCalculator, interstitialAd).estimate() }
    if (ecpm != null) {
        adapter.notifyLoaded(interstitialAd.responseInfo, adapter.logger, ecpm.value)
    } else {
        adapter.notifyFailedToLoad(AdapterLoadError.RequestFailed(100002, message = "Could not estimate ecpm for ad."), adapter.logger)
    }
}
