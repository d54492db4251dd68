/*
 * Resumes an interstitial load with its Either result. A loaded MaxAd is passed through
 * AdRevenueExtractor, and a Success value is also kept in owner.loadedAd. An extraction error or a
 * RequestFailed only resumes the continuation and leaves loadedAd unchanged.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

internal class InterstitialLoadCallback(
    private val continuation: SafeContinuation<Either<AdapterLoadError, AdapterLoadData>>,
    private val owner: AppLovinInterstitial
) : AppLovinInterstitialController.InterstitialLoadCallback {

    override fun onLoaded(ad: MaxAd) {
        AdRevenueExtractor
            .extract(ad)
            .apply { if (this is Either.Success) owner.loadedAd = value }
            .let { continuation.resume(it) }
    }

    override fun onFailedToLoad(requestFailed: AdapterLoadError.RequestFailed) {
        continuation.resume(error(requestFailed))
    }
}
