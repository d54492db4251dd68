/*
 * Turns the Google interstitial load callbacks into one pair resumed on the SafeContinuation. A
 * loaded ad is resumed as (ad, null). A failure is resumed as (null, RequestFailed), and that
 * error keeps the network's code and message. Either way the suspended caller can tell the outcome
 * by which half of the pair is set.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class BidderInterstitialLoadCallback(
    private val loader: InterstitialLoaderContext,
    private val continuation: SafeContinuation<Pair<InterstitialAd?, AdapterLoadError?>>
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        loader.logger.info {
            "#onAdLoaded. AdUnit = ${interstitialAd.adUnitId}, ResponseInfo = [ ${
                interstitialAd.responseInfo
            }]"
        }
        continuation.resume(Pair(interstitialAd, null))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        loader.logger.info { "#onAdFailedToLoad. Error: ${error.message}" }
        // The log line shows only the message, but the returned error carries both the numeric
        // code and the message.
        continuation.resume(
            Pair(
                null,
                AdapterLoadError.RequestFailed(
                    code = error.code,
                    message = error.message,
                )
            )
        )
    }
}
