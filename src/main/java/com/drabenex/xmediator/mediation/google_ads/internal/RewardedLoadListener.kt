/*
 * Turns rewarded ad load callbacks into adapter notifications: a failure is logged and reported
 * with the SDK's error code and message, and a loaded ad is reported at once or after an eCPM
 * estimate.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RewardedLoadListener(private val loader: GoogleRewardedAdapter) : RewardedAdLoadCallback() {

    companion object {
        const val ZERO = 0
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        with(loader) {
            logger.info { formatLoadError(adError, loader.loadParams) }
            notifyFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adError.code,
                    message = adError.message
                ),
                logger
            )
        }
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        // The ad is stored on the adapter before any load is reported, so it is already there when
        // loaded is signalled.
        loader.rewardedAd = rewardedAd
        with(loader) {
            logger.info { formatLoadedMessage(rewardedAd.responseInfo) }
            if (!loadParams.needsEcpmCalculation) {
                notifyLoaded(rewardedAd.responseInfo, logger, null)
            } else {
                // This new main-thread scope is kept on the adapter and replaces any scope it held
                // before.
                scope = CoroutineScope(Dispatchers.Main)
                scope?.launch {
                    EcpmEstimateCoroutine(this@with, rewardedAd, this@RewardedLoadListener).estimate()
                }
            }
        }
    }
}
