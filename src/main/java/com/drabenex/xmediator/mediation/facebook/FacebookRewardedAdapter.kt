/*
 * Wraps an Audience Network rewarded video ad in the mediation RewardedAdapter contract. onLoad
 * creates the ad and starts a load whose config carries an inner listener and an optional bid
 * payload. That listener turns SDK callbacks into calls on the base class's loadListener,
 * showListener and rewardListener. onLoad must run before isReady, onShowed or onDestroy, because
 * they all use the ad object onLoad assigns. An SDK error is reported as a load failure or a show
 * failure depending on which listeners are set at that moment.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

internal class FacebookRewardedAdapter(
    private val applicationContext: Context,
    internal val params: FacebookLoadParams
) : RewardedAdapter() {

    /**
     * Assigned only in onLoad, so isReady, onShowed or onDestroy called before any load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rewardedVideoAd: RewardedVideoAd
    /**
     * A loaded ad that the SDK has since marked invalidated counts as not ready.
     */
    override fun isReady(): Boolean =
        rewardedVideoAd.isAdLoaded && rewardedVideoAd.isAdInvalidated.not()

    override fun onLoad() {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call onLoad placement ${params.placementId}" }
        // A new ad object is built on each load and is bound to the application context rather
        // than to an activity.
        rewardedVideoAd = RewardedVideoAd(applicationContext, params.placementId)
        val loadConfig = rewardedVideoAd.buildLoadAdConfig(params.payload)
        rewardedVideoAd.loadAd(loadConfig)
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call onShowed placement ${params.placementId}" }
        // Only a false return from show() is reported here; failures that happen later arrive
        // through RewardedListener.onError instead.
        val showSuccess = rewardedVideoAd.show()
        if (!showSuccess) {
            XMediatorLogger.info(Category.facebook) { "Rewarded onError placement ${params.placementId} with show false" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(message = "fail_to_show"))
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call destroy placement ${params.placementId}" }
        rewardedVideoAd.destroy()
    }

    private fun RewardedVideoAd.buildLoadAdConfig(payload: String?): RewardedVideoAd.RewardedVideoLoadAdConfig {
        XMediatorLogger.debug(Category.facebook) { "Rewarded buildLoadAdConfig placement ${params.placementId} with payload $payload" }

        val loadConfig: RewardedVideoAd.RewardedVideoAdLoadConfigBuilder = buildLoadAdConfig()
        // The listener is attached per load, so every callback for this ad goes through
        // RewardedListener.
        loadConfig.withAdListener(RewardedListener())
        // With a null payload no bid is set and the config only carries the listener.
        payload?.let { loadConfig.withBid(it) }
        return loadConfig.build()
    }

    /**
     * A load listener with no show listener yet means the ad is still in its load phase; once
     * showListener is set, errors count as show failures.
     */
    private fun isLoading() = showListener == null && loadListener != null

    private inner class RewardedListener : RewardedVideoAdListener {

        override fun onAdLoaded(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onAdLoaded placement ${params.placementId}" }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        /**
         * Example: a network error while loading, before any show listener exists, goes to
         * onFailedToLoad with the SDK error code; the same error after onShowed set a show
         * listener goes to onFailedToShow.
         */
        override fun onError(ad: Ad, adError: AdError) {
            XMediatorLogger.info(Category.facebook) { "Rewarded onError placement ${params.placementId} with error ${adError.errorCode} ${adError.errorMessage}" }
            if (isLoading()) {
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adError.errorCode))
            } else {
                showListener?.onFailedToShow(AdapterShowError.ShowFailed(adError.errorCode))
            }
        }

        override fun onAdClicked(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onAdClicked placement ${params.placementId}" }
            showListener?.onClicked()
        }

        /**
         * A single impression callback produces both onShowed and onNetworkImpression, in that
         * order.
         */
        override fun onLoggingImpression(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onLoggingImpression placement ${params.placementId}" }
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        /**
         * The reward is granted when the video completes, separately from and regardless of the
         * close callback.
         */
        override fun onRewardedVideoCompleted() {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onRewardedVideoCompleted placement ${params.placementId}" }
            rewardListener?.onEarnReward()
        }

        override fun onRewardedVideoClosed() {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onRewardedVideoClosed placement ${params.placementId}" }
            showListener?.onDismissed()
        }
    }
}
