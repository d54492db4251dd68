/*
 * Acts as the completion handler for ad request resolution in a bid load. It either starts the
 * Google interstitial load with the resolved request or reports the resolution error. The
 * continuation's result is an (ad, error) pair, which lets a failure be returned as a value
 * instead of an exception.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

internal class AdRequestResolvedCallback(
    private val loader: InterstitialLoaderContext,
    private val continuation: SafeContinuation<Pair<InterstitialAd?, AdapterLoadError?>>
) : (Either<AdapterLoadError, AdRequest>) -> Unit {
    override fun invoke(result: Either<AdapterLoadError, AdRequest>) {
        when (result) {
            is Either.Success -> {
                // On success this callback does not resume the continuation;
                // BidderInterstitialLoadCallback does once the load finishes. bidID is passed where the
                // ad unit ID goes.
                InterstitialAd.load(
                    loader.context,
                    loader.bidSlot.bidID,
                    result.value,
                    BidderInterstitialLoadCallback(
                        loader,
                        continuation
                    )
                )
            }

            is Either.Error -> {
                loader.logger.error { "Failed to resolve ad request: ${result.error.message}" }
                // The pair carries a null ad and the error, ending the caller's wait without any
                // load being attempted.
                continuation.resume(null to result.error)
            }
        }
    }
}
