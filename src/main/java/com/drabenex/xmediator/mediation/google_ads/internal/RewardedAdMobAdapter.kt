/*
 * Adapts a Google rewarded ad to the mediator's rewarded adapter contract. Loading first resolves
 * an ad request asynchronously. It then loads the ad, passing this adapter to a
 * RewardedLoadCallback, or reports the request error as a load failure. Readiness depends only on
 * whether rewardedAd is non-null. Showing attaches the full-screen, paid-event and reward
 * listeners just before show, and each event is forwarded through the notify helpers with this
 * adapter's logger. Destroy drops the ad reference, so isReady turns false afterwards.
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

internal class RewardedAdMobAdapter(
    val loadParams: AdLoadParams,
    val applicationContext: Context,
    val logger: AdapterLogger,
    val activityRef: WeakReference<Activity>,
    val adRequestResolver: AdRequestFactory
) : RewardedAdapter() {

    /**
     * A non-null value means an ad is available. It is public so code outside this class can set
     * it, and onDestroy clears it.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * This is a getter, so each access creates a new listener that forwards to onPaidEvent.
     */
    private val paidEventListener
        get() = OnPaidEventListener { onPaidEvent(it) }

    private fun rewardListener() = OnUserEarnedRewardListener { onUserEarnedReward(it) }

    override fun isReady(): Boolean {
        val result = rewardedAd != null
        logger.debug { "Adapter isReady() called - Result $result" }
        return result
    }

    override fun onLoad() {
        logger.log { "Adapter load() called" }
        // The request carries the request agent, the consent extras and the ad string.
        adRequestResolver.loadRequest { result ->
            when (result) {
                is Either.Success -> RewardedAd.load(
                    resolveContext(loadParams, activityRef, applicationContext),
                    loadParams.adUnitId,
                    result.value,
                    RewardedLoadCallback(this)
                )
                is Either.Error -> notifyFailedToLoad(result.error, logger)
            }
        }
    }

    override fun onShowed(activity: Activity) {
        logger.log { "Adapter show() called" }
        // If no ad is loaded, these safe calls do nothing, so show produces no callbacks or
        // notifications at all.
        rewardedAd?.setFullScreenContentCallback(RewardedAdMobFullScreenCallback(this))
        rewardedAd?.setOnPaidEventListener(paidEventListener)
        rewardedAd?.show(activity, rewardListener())
    }

    private fun onPaidEvent(value: AdValue) {
        logger.debug {
            "onPaidEvent: currencyCode=${value.currencyCode}, precisionType=${value.precisionType}, valueMicros=${value.valueMicros}"
        }
        // With impression tracking, the paid value is reported as the impression's revenue.
        notifyPaidEvent(
            logger = logger,
            checkBid = loadParams.impressionTracking,
            adValue = value
        )
    }

    private fun onUserEarnedReward(reward: RewardItem) {
        logger.log { "onUserEarnedReward" }
        // Only the fact that a reward was earned is forwarded; the reward item's type and amount
        // are not passed on.
        notifyRewardEarned(logger)
    }

    override fun onDestroy() {
        logger.log { "Adapter destroy() called" }
        rewardedAd = null
    }
}
