/*
 * Forwards full-screen ad lifecycle events from the Google Mobile Ads SDK to the interstitial
 * adapter, logging each event first. Each event maps to exactly one notify call on the adapter,
 * which is passed the logger. A show failure is logged at error level, and the other events at
 * debug level. Messages are small function objects, so their text is built only when the logger
 * invokes them.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenCallback(
    private val adapterState: InterstitialAdapter,
    private val logger: AdapterLogger,
    private val loadParams: AdLoadParams
) : FullScreenContentCallback() {

    /**
     * Only the numeric code of the AdError reaches the adapter, as ShowFailed. The whole error
     * object goes to formatShowError for the log line.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        logger.error(ShowFailedMessage(adError))
        adapterState.notifyFailedToShow(AdapterShowError.ShowFailed(adError.code), logger)
    }

    override fun onAdShowedFullScreenContent() {
        logger.debug(OnAdShowedMessage)
        adapterState.notifyShowed(logger)
    }

    override fun onAdDismissedFullScreenContent() {
        logger.debug(OnAdDismissedMessage)
        adapterState.notifyDismissed(logger)
    }

    override fun onAdClicked() {
        logger.debug(OnAdClickedMessage)
        adapterState.notifyClicked(logger)
    }

    override fun onAdImpression() {
        logger.debug(OnAdImpressionMessage)
        // Impressions are the only event here that also passes a flag from the load params.
        adapterState.notifyNetworkImpression(logger, loadParams.impressionTracking)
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
