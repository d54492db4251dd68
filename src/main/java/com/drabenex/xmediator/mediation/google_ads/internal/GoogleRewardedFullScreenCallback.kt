/*
 * Passes Google Mobile Ads full-screen events for a rewarded ad on to the owning adapter, logging
 * each one first through the adapter's logger. The callback keeps no state of its own, and every
 * method calls the matching notify method on the adapter.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class GoogleRewardedFullScreenCallback(private val adapter: GoogleRewardedAdapter) :
    FullScreenContentCallback() {

    override fun onAdClicked() {
        adapter.logger.logDebug { "onAdClicked" }
        adapter.notifyClicked(adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.logDebug { "onAdDismissedFullScreenContent" }
        adapter.notifyDismissed(adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error { formatShowError(adError) }
        // Only the numeric error code reaches the adapter; the rest of the AdError appears only in
        // the log line above.
        adapter.notifyFailedToShow(AdapterShowError.ShowFailed(adError.code), adapter.logger)
    }

    override fun onAdImpression() {
        adapter.logger.logDebug { "onAdImpression" }
        // Reads adapter.loadParams when the impression fires and passes its tracking setting
        // along.
        adapter.notifyNetworkImpression(adapter.logger, adapter.loadParams.impressionTracking)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.logDebug { "onAdShowedFullScreenContent" }
        adapter.notifyShowed(adapter.logger)
    }
}
