/*
 * Forwards Google full-screen content events for an interstitial to its loader context. Each event
 * is logged through the context's logger before it is turned into the matching notification.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class ShowCallback(private val ad: InterstitialLoaderContext) : FullScreenContentCallback() {

    override fun onAdClicked() {
        ad.logger.log { "onAdClicked" }
        ad.notifyClicked(ad.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        ad.logger.log { "onAdDismissedFullScreenContent" }
        ad.notifyDismissed(ad.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        ad.logger.error { formatShowError(adError) }
        // Only the SDK error code is passed on in the show error; the full error text goes to the
        // log.
        ad.notifyFailedToShow(AdapterShowError.ShowFailed(adError.code), ad.logger)
    }

    override fun onAdImpression() {
        ad.logger.log { "onAdImpression" }
        // Every interstitial impression is reported with checkBid fixed to false.
        ad.notifyNetworkImpression(ad.logger, checkBid = false)
    }

    override fun onAdShowedFullScreenContent() {
        ad.logger.log { "onAdShowedFullScreenContent" }
        ad.notifyShowed(ad.logger)
    }
}
