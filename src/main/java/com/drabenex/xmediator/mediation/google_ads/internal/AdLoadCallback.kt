/*
 * Receives the result of a Google interstitial load and hands it to the adapter. On success the ad
 * is stored on the adapter before notifyLoaded runs, so isReady() already returns true when
 * listeners learn of the load. On failure the SDK code and message become
 * AdapterLoadError.RequestFailed.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdLoadCallback(
    private val adapter: GoogleAdsInterstitialAdapter
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        adapter.logger.info { formatLoadError(loadAdError, adapter.loadParams) }
        adapter.notifyFailedToLoad(
            AdapterLoadError.RequestFailed(loadAdError.code, message = loadAdError.message),
            adapter.logger
        )
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        adapter.interstitialAd = interstitialAd
        adapter.logger.info { formatLoadedMessage(interstitialAd.responseInfo) }
        adapter.notifyLoaded(
            interstitialAd.responseInfo, adapter.logger, null
        )
    }
}
