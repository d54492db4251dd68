package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import java.lang.ref.WeakReference

internal class RewardedAdMobAdapter(
    val loadParams: AdLoadParams,
    val applicationContext: Context,
    val logger: AdapterLogger,
    val activityRef: WeakReference<Activity>
) : RewardedAdapter() {

    /**
     * Readiness is only this being non-null; onDestroy clears it, so a destroyed adapter reports
     * not ready.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * The getter builds a new listener on every access.
     */
    private val paidEventListener
        get() = OnPaidEventListener { onPaidEvent(it) }

    private val rewardListener
        get() = OnUserEarnedRewardListener { onUserEarnedReward(it) }

    override fun isReady(): Boolean {
        val result = rewardedAd != null
        logger.debug { "Adapter isReady() called - Result $result" }
        return result
    }

    override fun onLoad() {
        logger.log { "Adapter load() called" }
        // setRequestAgent returns the base builder type, so it is cast back to reach the
        // AdManager-specific builder.
        val builder = AdRequestFactory2.applySettings(AdManagerAdRequest.Builder(), loadParams.settings)
            .setRequestAgent(loadParams.requestAgent) as AdManagerAdRequest.Builder
        // Consent extras are only attached when there is something to send
        val extras = Bundle()
        putConsentExtras(extras, loadParams.consent, activityRef)
        if (!extras.isEmpty) {
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        val request = builder.build()
        RewardedAd.load(
            getContext(loadParams, activityRef, applicationContext),
            loadParams.adUnitId,
            request,
            RewardedLoadCallback(this)
        )
    }

    override fun onShowed(activity: Activity) {
        logger.log { "Adapter show() called" }
        // The callback and paid listener are attached before show so no event from this show is
        // missed. With no ad loaded, all three calls do nothing and nothing is reported.
        rewardedAd?.setFullScreenContentCallback(FullScreenCallback3(this))
        rewardedAd?.setOnPaidEventListener(paidEventListener)
        rewardedAd?.show(activity, rewardListener)
    }

    private fun onPaidEvent(value: AdValue) {
        logger.debug {
            "onPaidEvent: currencyCode=${value.currencyCode}, precisionType=${value.precisionType}, valueMicros=${value.valueMicros}"
        }
        // Revenue is tagged with the load placement rather than anything from the AdValue.
        AdEventReporter.reportPaidEvent(
            target = this,
            logger = logger,
            placement = loadParams.placement,
            adValue = value
        )
    }

    private fun onUserEarnedReward(reward: RewardItem) {
        logger.log { "onUserEarnedReward" }
        AdEventReporter.reportReward(this, logger)
    }

    override fun onDestroy() {
        logger.log { "Adapter destroy() called" }
        rewardedAd = null
    }
}
