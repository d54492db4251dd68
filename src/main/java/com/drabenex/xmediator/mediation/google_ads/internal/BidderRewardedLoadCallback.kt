/*
 * Turns the Google SDK's rewarded-ad load callbacks into one (RewardedAd, error) pair resumed on
 * the continuation. Each outcome is logged through the rewarded adapter's logger.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class BidderRewardedLoadCallback(
    private val ad: GoogleRewardedBidderAdapter,
    private val continuation: SafeContinuation<Pair<RewardedAd?, AdapterLoadError?>>
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        ad.logger.info { "#onAdLoaded ${rewardedAd.responseInfo.format()}" }
        continuation.resume(rewardedAd to null)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        ad.logger.info { "#onAdFailedToLoad. Error: ${error.message}" }
        // A failed load keeps the SDK's error code and message in a RequestFailed error, and the
        // ad slot is left null.
        continuation.resume(
            null to AdapterLoadError.RequestFailed(
                code = error.code,
                message = error.message
            )
        )
    }
}
