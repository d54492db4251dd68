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
        adapterState.notifyFailedToShow(AdapterShowError.ShowFailed(adError.code), adapterState.logger)
    }

    override fun onAdShowedFullScreenContent() {
        adapterState.logger.debug(OnAdShowedMessage)
        adapterState.notifyShowed(adapterState.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapterState.logger.debug(OnAdDismissedMessage)
        adapterState.notifyDismissed(adapterState.logger)
    }

    override fun onAdClicked() {
        adapterState.logger.debug(OnAdClickedMessage)
        adapterState.notifyClicked(adapterState.logger)
    }

    override fun onAdImpression() {
        adapterState.logger.debug(OnAdImpressionMessage)
        // Impressions are the only event here that also passes a flag from the load params.
        adapterState.notifyNetworkImpression(adapterState.logger, adapterState.loadParams.impressionTracking)
    }

    class ShowFailedMessage(private val adError: AdError) : () -> String {
        override fun invoke(): String = formatShowError(adError)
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
