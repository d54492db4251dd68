package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Forwards each Google full-screen event to AdEventReporter for the shared interstitial context,
 * logging it first.
 */
internal class ShowCallback(private val ad: InterstitialLoaderContext) : FullScreenContentCallback() {

    override fun onAdClicked() {
        ad.logger.log { "onAdClicked" }
        AdEventReporter.reportClicked(ad, ad.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        ad.logger.log { "onAdDismissedFullScreenContent" }
        AdEventReporter.reportDismissed(ad, ad.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        ad.logger.error { AdEventReporter.failureMessage(adError) }
        // Show failures keep only Google's numeric error code; the full AdError text goes only to
        // the error log.
        AdEventReporter.reportShowFailed(
            ad,
            AdapterShowError.ShowFailed(adError.code),
            ad.logger
        )
    }

    override fun onAdImpression() {
        ad.logger.log { "onAdImpression" }
        AdEventReporter.reportImpression(ad, ad.logger, expired = false)
    }

    override fun onAdShowedFullScreenContent() {
        ad.logger.log { "onAdShowedFullScreenContent" }
        AdEventReporter.reportShowed(ad, ad.logger)
    }
}
