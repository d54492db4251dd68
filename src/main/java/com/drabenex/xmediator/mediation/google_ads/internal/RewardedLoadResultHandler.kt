package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Bridges the [Either] result of building an ad request into a Google rewarded ad load call.
 * Either fires the SDK load or reports the error.
 */
internal class RewardedLoadResultHandler(
    private val ad: GoogleRewardedBidderAdapter,
    private val continuation: SafeContinuation<Pair<RewardedAd?, AdapterLoadError?>>
) : (Either<AdapterLoadError, AdRequest>) -> Unit {

    /**
     * On success the continuation is resumed later by BidderRewardedLoadCallback, not here.
     */
    override fun invoke(result: Either<AdapterLoadError, AdRequest>) {
        when (result) {
            is Either.Success -> RewardedAd.load(
                ad.context,
                ad.bidSlot.bidID,
                result.value,
                BidderRewardedLoadCallback(
                    ad,
                    continuation
                )
            )

            is Either.Error -> {
                // The request error is logged before it is handed back unchanged.
                ad.logger.error { "Failed to resolve ad request: ${result.error.message}" }
                continuation.resume(null to result.error)
            }
        }
    }
}
