/*
 * Wraps one Vungle rewarded ad behind the mediation RewardedAdapter contract. onLoad creates the
 * SDK ad with a context from provideContext, attaches the shared listener and requests the ad in a
 * single also block. Load, show and reward callbacks are relayed to the inherited loadListener,
 * showListener and rewardListener. onDestroy detaches the listener and clears the ad, which makes
 * isReady false and onShowed a no-op.
 */
package com.drabenex.xmediator.mediation.vungle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.vungle.entities.VungleLoadParams
import com.drabenex.xmediator.mediation.vungle.utils.vungle
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError
import java.lang.ref.WeakReference

internal class VungleRewardedAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val application: Application,
    private val loadParams: VungleLoadParams
) : RewardedAdapter() {

    private var rewardedAd: RewardedAd? = null

    /**
     * Every callback logs and then forwards through a safe call, so events meet no receiver while
     * the matching mediation listener is null.
     */
    private val rewardedListener = object : RewardedAdListener {
        override fun onAdLoaded(baseAd: BaseAd) {
            XMediatorLogger.info(Category.vungle) { "Rewarded.OnLoaded: ${baseAd.placementId}" }
            loadListener?.onLoaded(baseAd.creativeId)
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            XMediatorLogger.info(Category.vungle) { "Rewarded.LoadOnError: Code ${adError.code} - ${adError.errorMessage}" }
            // Code and message from the SDK are carried over unchanged into RequestFailed.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adError.code,
                    message = adError.errorMessage
                )
            )
        }

        override fun onAdStart(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Rewarded.OnStart: ${baseAd.placementId}" }
            showListener?.onShowed()
        }

        override fun onAdFailedToPlay(
            baseAd: BaseAd,
            adError: VungleError
        ) {
            XMediatorLogger.warning(Category.vungle) { "Rewarded.ShowOnError: Code ${adError.code}- ${adError.errorMessage}" }
            // The show error keeps only the code; the message goes to the warning log.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(adError.code))
        }

        override fun onAdImpression(baseAd: BaseAd) {
            XMediatorLogger.info(Category.vungle) { "Rewarded.OnImpression: ${baseAd.placementId}" }
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Rewarded.OnClicked: ${baseAd.placementId}" }
            showListener?.onClicked()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Rewarded.OnEnd: ${baseAd.placementId}" }
            showListener?.onDismissed()
        }

        // Logged only; no mediation listener is told.
        override fun onAdLeftApplication(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Rewarded.OnLeftApplication: ${baseAd.placementId}" }
        }

        override fun onAdRewarded(baseAd: BaseAd) {
            XMediatorLogger.info(Category.vungle) { "Rewarded.OnRewarded: ${baseAd.placementId}" }
            // The reward is reported separately from onAdEnd, so the mediation layer receives the
            // reward and the dismissal as two events.
            rewardListener?.onEarnReward()
        }
    }

    /**
     * False with no ad, after onDestroy, or whenever the SDK says the ad cannot play.
     */
    override fun isReady(): Boolean = rewardedAd?.canPlayAd() ?: false

    override fun onLoad() {
        // The listener is set and load is called inside also, before the new ad is assigned to
        // rewardedAd. A repeated onLoad replaces the stored ad.
        rewardedAd = RewardedAd(provideContext(), loadParams.placementId).also {
            it.adListener = rewardedListener
            it.load(loadParams.adMarkup)
        }
    }

    /**
     * The passed activity is ignored, and play only runs on an ad created by onLoad.
     */
    override fun onShowed(activity: Activity) {
        rewardedAd?.play()
    }

    override fun onDestroy() {
        rewardedAd?.adListener = null
        rewardedAd = null
    }

    // Falls back to the application when the activity is no longer available.
    private fun provideContext(): Context {
        // A true flag forces the application context. Any other value prefers the activity while
        // the weak reference still holds it.
        return when (loadParams.useApplicationContextForFullscreen) {
            true -> {
                XMediatorLogger.debug(Category.vungle) { "Using application context to load rewarded ad." }
                application
            }
            else -> {
                activityWeakReference.get() ?: application
            }
        }
    }
}
