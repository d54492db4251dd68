package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Forwards each full-screen SDK event to AdEventReporter after logging it.
 */
internal class RewardedAdMobFullScreenCallback(private val adapter: RewardedAdMobAdapter) :
    FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        adapter.logger.log(ShowedMessage)
        AdEventReporter.reportShowed(adapter, adapter.logger)
    }

    /**
     * The impression report carries the eCPM settings from loadParams; the other events report
     * without them.
     */
    override fun onAdImpression() {
        adapter.logger.log(ImpressionMessage)
        AdEventReporter.reportImpression(
            adapter,
            adapter.logger,
            adapter.loadParams.ecpmSettings
        )
    }

    override fun onAdClicked() {
        adapter.logger.log(ClickedMessage)
        AdEventReporter.reportClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.log(DismissedMessage)
        AdEventReporter.reportDismissed(adapter, adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Show failures are logged at error level. The other events use log.
        adapter.logger.error(
            ShowFailedMessage(
                adError
            )
        )
        // Only the SDK error code goes into the show error; the error text reaches only the log.
        AdEventReporter.reportShowFailed(
            adapter,
            AdapterShowError.ShowFailed(adError.code),
            adapter.logger
        )
    }

    private class ShowFailedMessage(private val adError: AdError) : () -> String {
        override fun invoke(): String =
            AdEventReporter.describeShowError(adError)
    }

    private object ClickedMessage : () -> String {
        override fun invoke(): String = "onAdClicked"
    }

    private object DismissedMessage : () -> String {
        override fun invoke(): String = "onAdDismissedFullScreenContent"
    }

    private object ImpressionMessage : () -> String {
        override fun invoke(): String = "onAdImpression"
    }

    private object ShowedMessage : () -> String {
        override fun invoke(): String = "onAdShowedFullScreenContent"
    }
}
