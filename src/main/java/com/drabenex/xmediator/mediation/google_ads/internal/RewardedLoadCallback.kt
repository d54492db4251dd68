/*
 * Receives Google's rewarded load result for a RewardedAdMobAdapter, then either stores the ad and
 * reports a load or reports the load error.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class RewardedLoadCallback(private val adapter: RewardedAdMobAdapter) :
    RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The failure is logged at info level, and its code and message are then copied into a
        // RequestFailed error.
        adapter.logger.info(LoadFailureMessage(adError, adapter))
        adapter.notifyFailedToLoad(
            AdapterLoadError.RequestFailed(adError.code, message = adError.message),
            adapter.logger
        )
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        // The ad is stored before notifyLoaded, so code that reacts to the load can already reach
        // it.
        adapter.rewardedAd = rewardedAd
        adapter.logger.info(ResponseInfoMessage(rewardedAd))
        // Null is passed in the eCPM estimate position, so this load carries no estimated value.
        adapter.notifyLoaded(
            rewardedAd.responseInfo,
            adapter.logger,
            null
        )
    }

    private class LoadFailureMessage(
        private val adError: LoadAdError,
        private val adapter: RewardedAdMobAdapter
    ) : () -> String {
        override fun invoke(): String =
            formatLoadError(adError, adapter.loadParams)
    }
}
