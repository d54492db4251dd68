/*
 * Adapts a Google rewarded ad to the mediation RewardedAdapter lifecycle. onLoad asks
 * adRequestResolver for an ad request; on success it starts RewardedAd.load with a
 * RewardedLoadListener bound to this adapter, and on error it reports the load failure directly.
 * The loaded ad is kept in rewardedAd, which isReady checks and onShowed uses, while onDestroy
 * clears it and cancels the coroutine scope. Paid and reward events from the ad are logged and
 * then forwarded through the inherited notify methods.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class GoogleRewardedAdapter(
    val loadParams: AdLoadParams,
    val activityWeakReference: WeakReference<Activity>,
    val applicationContext: Context,
    val logger: AdapterLogger,
    val adRequestResolver: AdRequestFactory,
    var scope: CoroutineScope?,
    val ecpmCalculator: EcpmEstimator
) : RewardedAdapter() {

    /**
     * Stays null until a load stores an ad and is reset to null by onDestroy; isReady reports
     * readiness from this field alone.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * Each call returns a new listener that forwards every paid event to onPaidEvent.
     */
    fun paidEventListener(): OnPaidEventListener = OnPaidEventListener { onPaidEvent(it) }

    override fun isReady(): Boolean {
            val result = rewardedAd != null
            logger.debug(IsReadyMessage(result))
            return result
        }

    override fun onDestroy() {
        logger.log(DestroyMessage)
        rewardedAd = null
        // The scope is nullable, so cancel runs only when a scope was supplied; cancelling it
        // stops any coroutine still running there.
        scope?.cancel()
    }

    override fun onLoad() {
        logger.log(LoadMessage)
        adRequestResolver.loadRequest { result ->
            when (result) {
                is Either.Success -> {
                    // The context is resolved only after the request is ready, from the load
                    // params, the weakly held activity and the application context.
                    val context = resolveContext(loadParams, activityWeakReference, applicationContext)
                    RewardedAd.load(
                        context,
                        loadParams.adUnitId,
                        result.value,
                        RewardedLoadListener(this)
                    )
                }

                is Either.Error -> {
                    notifyFailedToLoad(result.error, logger)
                }
            }
        }
    }

    override fun onShowed(activity: Activity) {
        logger.log(ShowMessage)
        // Callbacks are attached before show so that events raised during show reach this adapter;
        // with no loaded ad, all three ?. calls are skipped and nothing is shown.
        rewardedAd?.fullScreenContentCallback = GoogleRewardedFullScreenCallback(this)
        rewardedAd?.onPaidEventListener = paidEventListener()
        rewardedAd?.show(activity, rewardListener())
    }

    fun rewardListener(): OnUserEarnedRewardListener = OnUserEarnedRewardListener { onRewardEarned(it) }

    private class IsReadyMessage(private val value: Boolean) : () -> String {
        override fun invoke(): String = "Adapter isReady() called - Result $value"
    }

    private object DestroyMessage : () -> String {
        override fun invoke(): String = "Adapter destroy() called"
    }

    private object LoadMessage : () -> String {
        override fun invoke(): String = "Adapter load() called"
    }

    private object ShowMessage : () -> String {
        override fun invoke(): String = "Adapter show() called"
    }

    private class PaidEventMessage(private val value: AdValue) : () -> String {
        override fun invoke(): String =
            "onPaidEvent: currencyCode=${value.currencyCode}, precisionType=${value.precisionType}, valueMicros=${value.valueMicros}"
    }

    private object RewardEarnedMessage : () -> String {
        override fun invoke(): String = "onUserEarnedReward"
    }

    private fun onPaidEvent(value: AdValue) {
        logger.debug(PaidEventMessage(value))
        // The impression tracking flag from loadParams is sent along with the paid value.
        notifyPaidEvent(logger, loadParams.impressionTracking, value)
    }

    private fun onRewardEarned(rewardItem: RewardItem) {
        logger.log(RewardEarnedMessage)
        notifyRewardEarned(logger)
    }
}
