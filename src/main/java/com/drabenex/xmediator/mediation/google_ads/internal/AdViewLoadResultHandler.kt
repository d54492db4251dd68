/*
 * Acts on the result of building the banner's ad request. Success starts loading the adapter's
 * AdView, and error resumes the continuation with a null view and the error.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

internal class AdViewLoadResultHandler(
    private val continuation: SafeContinuation<Pair<AdView?, AdapterLoadError?>>,
    private val ad: GoogleBannerBidderAdapter
) : (Either<AdapterLoadError, AdRequest>) -> Unit {

    override fun invoke(result: Either<AdapterLoadError, AdRequest>) {
        when (result) {
            is Either.Success -> {
                // This branch does not resume the continuation, so completion has to come from the
                // AdView's load callbacks.
                ad.adView?.loadAd(result.value)
                // If adView is null, nothing loads and view is cleared.
                ad.view = ad.adView
            }

            is Either.Error -> continuation.resume(null to result.error)
        }
    }
}
