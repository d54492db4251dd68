/*
 * Forwards full-screen events from the Google Mobile Ads SDK for an interstitial to the mediation
 * layer through AdEventReporter, passing the adapter and its logger. Impression, click, dismiss
 * and shown events each log their event name from the companion constants. Impressions also pass
 * the placement ID from the adapter's load parameters. Show failures are logged as errors and
 * wrapped as AdapterShowError.ShowFailed.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenCallback(
    private val adapter: GoogleAdsInterstitialAdapter
) : FullScreenContentCallback() {

    override fun onAdImpression() {
        adapter.logger.log { ImpressionMessage }
        AdEventReporter.reportImpression(adapter, adapter.logger, adapter.loadParams.placementId)
    }

    override fun onAdClicked() {
        adapter.logger.log { ClickedMessage }
        AdEventReporter.reportClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.log { DismissedMessage }
        AdEventReporter.reportDismissed(adapter, adapter.logger)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.log { ShownMessage }
        AdEventReporter.reportShown(adapter, adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error { AdEventReporter.showErrorMessage(adError) }
        // Only adError.code is carried into ShowFailed; the error's message text is not passed on.
        AdEventReporter.reportShowFailed(
            adapter,
            AdapterShowError.ShowFailed(adError.code),
            adapter.logger
        )
    }

    private companion object {
        val ImpressionMessage = "onAdImpression"
        val ClickedMessage = "onAdClicked"
        val DismissedMessage = "onAdDismissedFullScreenContent"
        val ShownMessage = "onAdShowedFullScreenContent"
    }
}
