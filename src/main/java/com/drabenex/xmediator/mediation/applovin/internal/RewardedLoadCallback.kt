/*
 * Resumes a load started by RewardedLoadLambda with its Either result, through
 * AppLovinRewardedController.AdLoadCallback. onAdLoaded passes the MaxAd through AdRevenueExtractor
 * and, on Success, stores the value in owner.listener. onAdLoadFailed resumes with the
 * RequestFailed wrapped as an error.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

internal class RewardedLoadCallback(
    private val continuation: SafeContinuation<Either<AdapterLoadError, AdapterLoadData>>,
    private val owner: CachedRewardedAd
) : AppLovinRewardedController.AdLoadCallback {

    override fun onAdLoaded(ad: MaxAd) {
        AdRevenueExtractor
            .extract(ad)
            .apply { if (this is Either.Success) owner.listener = value }
            .let { continuation.resume(it) }
    }

    override fun onAdLoadFailed(requestFailed: AdapterLoadError.RequestFailed) {
        continuation.resume(error(requestFailed))
    }
}
