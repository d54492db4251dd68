package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Forwards each full-screen event of the shown ad to the adapter's report methods, logging first.
 */
internal class RewardedFullScreenCallback(
    private val adapter: BiddableRewardedAdapter
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adapter.logger.log(ClickedLogMessage)
        adapter.notifyClicked(adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.log(DismissedLogMessage)
        adapter.notifyDismissed(adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error(ShowFailedLogMessage(adError))
        // The SDK error code is carried into ShowFailed.
        adapter.notifyFailedToShow(AdapterShowError.ShowFailed(adError.code), adapter.logger)
    }

    override fun onAdImpression() {
        adapter.logger.log(ImpressionLogMessage)
        // This callback never reports revenue, hence willHandleRevenuePaid = false.
        adapter.notifyNetworkImpression(adapter.logger, checkBid = false)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.log(ShowedLogMessage)
        adapter.notifyShowed(adapter.logger)
    }

    /**
     * Log messages are () -> Any objects, so their text is built only when the logger invokes
     * them.
     */
    private object ClickedLogMessage : () -> Any {
        override fun invoke(): Any = "onAdClicked"
    }

    private object DismissedLogMessage : () -> Any {
        override fun invoke(): Any = "onAdDismissedFullScreenContent"
    }

    private class ShowFailedLogMessage(private val adError: AdError) : () -> Any {
        override fun invoke(): Any = formatShowError(adError)
    }

    private object ImpressionLogMessage : () -> Any {
        override fun invoke(): Any = "onAdImpression"
    }

    private object ShowedLogMessage : () -> Any {
        override fun invoke(): Any = "onAdShowedFullScreenContent"
    }
}
