/*
 * Finishes a rewarded load by estimating its eCPM off the calling thread, then reports to the
 * adapter either a load that carries that value or a load failure.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EcpmEstimateCoroutine(
    private val adapter: GoogleRewardedAdapter,
    private val ad: RewardedAd,
    private val callback: RewardedLoadListener
) {
    // Reports the load with the estimated eCPM, or fails the load when no estimate is available.
    suspend fun estimate() {
        // The estimate runs on Dispatchers.Default; once withContext returns, the notify calls
        // below run back on the caller's dispatcher.
        val ecpmEstimation =
            withContext(Dispatchers.Default) { adapter.ecpmCalculator.estimateRewarded(ad) }
        if (ecpmEstimation != null) {
            adapter.notifyLoaded(
                ad.responseInfo,
                adapter.logger,
                ecpmEstimation.value
            )
        } else {
            // A null estimate is treated as a failed request, not as a load without a price.
            adapter.notifyFailedToLoad(
                AdapterLoadError.RequestFailed(
                    100002,
                    message = "Could not estimate ecpm for ad."
                ),
                adapter.logger
            )
        }
    }
}
