/*
 * Passes Google banner AdView callbacks on to the banner adapter. Load success or failure resumes
 * the optional continuation with an (AdView, error) pair. Open, close and impression events become
 * adapter notifications.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

internal class AdViewListener(
    private val continuation: SafeContinuation<Pair<AdView?, AdapterLoadError?>>?,
    private val ad: GoogleBannerBidderAdapter
) : AdListener() {

    override fun onAdLoaded() {
        continuation?.resume(ad.adView to null)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // With no continuation, a load failure is neither logged nor reported.
        continuation?.let { cont ->
            ad.logger.info { formatLoadError(adError, ad.loadParams) }
            cont.resume(
                null to AdapterLoadError.RequestFailed(
                    code = adError.code,
                    message = adError.message
                )
            )
        }
    }

    /**
     * Opening a banner is reported as both a click and a show, in that order.
     */
    override fun onAdOpened() {
        ad.logger.info { "onAdOpened" }
        ad.notifyClicked(ad.logger)
        ad.notifyShowed(ad.logger)
    }

    override fun onAdClosed() {
        ad.logger.info { "onAdClosed" }
        ad.notifyDismissed(ad.logger)
    }

    override fun onAdImpression() {
        ad.logger.info { "onAdImpression" }
        // The impression notification carries the impression-tracking setting from the load
        // params.
        ad.notifyNetworkImpression(ad.logger, ad.loadParams.impressionTracking)
    }

}
