package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Logs each full-screen event, then forwards it to the adapter's handler with the same adapter
 * state and logger.
 */
internal class FullScreenCallback(
    private val adapterState: GoogleInterstitialAdapter
) : FullScreenContentCallback() {

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Show failures are logged at error level and every other event at debug. Only the SDK's
        // error code reaches ShowFailed.
        adapterState.logger.error(ShowFailedMessage(adError))
        errorShowingAd(adapterState, AdapterShowError.ShowFailed(adError.code), adapterState.logger)
    }

    override fun onAdShowedFullScreenContent() {
        adapterState.logger.debug(OnAdShowedMessage)
        adShown(adapterState, adapterState.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapterState.logger.debug(OnAdDismissedMessage)
        adDismissed(adapterState, adapterState.logger)
    }

    override fun onAdClicked() {
        adapterState.logger.debug(OnAdClickedMessage)
        adClicked(adapterState, adapterState.logger)
    }

    override fun onAdImpression() {
        adapterState.logger.debug(OnAdImpressionMessage)
        // Impressions are the only event here that also passes the placement request id from the
        // load params.
        adImpression(adapterState, adapterState.logger, adapterState.loadParams.placementRequestId)
    }

    class ShowFailedMessage(private val adError: AdError) : () -> String {
        override fun invoke(): String = getLogMessageWithCode(adError)
    }

    object OnAdShowedMessage : () -> String {
        override fun invoke(): String = "onAdShowedFullScreenContent"
    }

    object OnAdDismissedMessage : () -> String {
        override fun invoke(): String = "onAdDismissedFullScreenContent"
    }

    object OnAdClickedMessage : () -> String {
        override fun invoke(): String = "onAdClicked"
    }

    object OnAdImpressionMessage : () -> String {
        override fun invoke(): String = "onAdImpression"
    }
}
