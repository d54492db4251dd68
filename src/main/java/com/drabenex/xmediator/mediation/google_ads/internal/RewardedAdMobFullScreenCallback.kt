/*
 * Turns Google full-screen events for a rewarded ad into adapter notifications. Each callback
 * first logs a fixed event name through the adapter's logger and then calls the matching notify
 * method. A show failure is logged as an error and reported with the Google error code.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class RewardedAdMobFullScreenCallback(private val adapter: RewardedAdMobAdapter) :
    FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        adapter.logger.log(ShowedMessage)
        adapter.notifyShowed(adapter.logger)
    }

    /**
     * The impression report carries the impression tracking flag from loadParams; the other events report
     * without them.
     */
    override fun onAdImpression() {
        adapter.logger.log(ImpressionMessage)
        adapter.notifyNetworkImpression(
            adapter.logger,
            adapter.loadParams.impressionTracking
        )
    }

    override fun onAdClicked() {
        adapter.logger.log(ClickedMessage)
        adapter.notifyClicked(adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.log(DismissedMessage)
        adapter.notifyDismissed(adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error(
            ShowFailedMessage(
                adError
            )
        )
        // Only the numeric code of the AdError goes into the show error; its message reaches only
        // the log.
        adapter.notifyFailedToShow(
            AdapterShowError.ShowFailed(adError.code),
            adapter.logger
        )
    }

    /**
     * The AdError is formatted with formatShowError only when this message is invoked.
     */
    private class ShowFailedMessage(private val adError: AdError) : () -> String {
        override fun invoke(): String =
            formatShowError(adError)
    }

    /**
     * These message objects hold no state, so one shared instance per event is reused.
     */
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
