/*
 * Adapts an AppLovin incentivized interstitial to the RewardedAdapter contract. onLoad first
 * claims the zone id in the shared companion registry; only the claimant creates and preloads an
 * interstitial, and any other adapter for that zone fails at once with ALREADY_LOADED. onShowed
 * hands the SDK a fresh RewardTracker and DisplayClickListener, then gives up the zone claim so
 * the zone can be loaded again. onDestroy gives up the claim if it is still held. The reward is
 * sent only when the ad is hidden, and only if it was both verified and fully watched.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

internal class AppLovinRewardedAdapter(private val appLovinSdk: AppLovinSdk, private val loadParams: ZoneId) : RewardedAdapter() {

    companion object {
        // Tracks zone ids in use so the same zone is not loaded twice at once.
        val zoneRegistry = AdCache()
    }

    var interstitial: AppLovinIncentivizedInterstitial? = null
    /**
     * Holds whatever zoneRegistry.add returned for this instance, so it is true only for the
     * claimant. Each remove is guarded by it, so an adapter that was refused never frees a zone
     * held by another adapter.
     */
    var wasAdded = false
    /**
     * Stays false until onLoad has created an interstitial. A refused zone never creates one, so
     * it stays false there.
     */
    override fun isReady(): Boolean =
        interstitial?.isAdReadyToDisplay ?: false

    class DisplayClickListener(adapter: AppLovinRewardedAdapter, private val rewardHandler: RewardTracker) : AppLovinAdDisplayListener,
        AppLovinAdClickListener {

        /**
         * The SDK holds this listener, so a weak reference stops it from keeping the adapter
         * alive. Once the adapter has been collected, every callback does nothing.
         */
        private val adapterRef = WeakReference(adapter)

        override fun adClicked(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded adClicked zoneId: ${ad?.zoneId}" }
            adapterRef.get()?.showListener?.onClicked()
        }

        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded adDisplayed zoneId: ${ad.zoneId}" }
            adapterRef.get()?.showListener?.onShowed()
        }

        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded adHidden zoneId: ${ad.zoneId}" }
            adapterRef.get()?.let { adapter ->
                if (rewardHandler.rewarded && rewardHandler.fullyWatched) {
                    adapter.rewardListener?.onEarnReward()
                }
                adapter.showListener?.onDismissed()
            }
        }
    }

    class RewardTracker : AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

        /**
         * Set only by userRewardVerified. Over-quota, rejected and failed-validation callbacks
         * just log and leave it false.
         */
        var rewarded = false
        var fullyWatched = false

        override fun userOverQuota(ad: AppLovinAd?, map: MutableMap<String, String>?) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded userOverQuota zoneId: ${ad?.zoneId} response: $map" }
        }

        override fun userRewardRejected(ad: AppLovinAd?, map: MutableMap<String, String>?) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded userRewardRejected zoneId: ${ad?.zoneId} response: $map" }
        }

        override fun userRewardVerified(ad: AppLovinAd, response: MutableMap<String, String>) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded userRewardVerified zoneId: ${ad.zoneId} response: $response" }
            rewarded = true
        }

        override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
            XMediatorLogger.error(Category.loggerCategory) { "Rewarded validationRequestFailed: $errorCode" }
        }

        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded videoPlaybackBegan zoneId: ${ad?.zoneId}" }
        }

        override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded userRewardVerified zoneId: ${ad?.zoneId} fullyWatched: $fullyWatched" }
            // Each playback end overwrites this flag, so the last value seen before adHidden
            // decides the reward.
            this.fullyWatched = fullyWatched
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onShowed zoneId: ${loadParams.zoneId}" }

        // Covers a show with no interstitial, either because the zone was refused or because
        // onLoad never ran.
        if (interstitial == null) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded ShowFailed zoneId: ${loadParams.zoneId} NO_LONGER_AVAILABLE" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(message = "NO_LONGER_AVAILABLE"))
            return
        }

        // A new tracker for each show means flags from an earlier show never grant a reward for
        // this one.
        val rewardLoaderTracker = RewardTracker()
        val displayClickListener = DisplayClickListener(this, rewardLoaderTracker)
        // The tracker serves as both the reward and the playback listener, and the display
        // listener also handles clicks.
        interstitial?.show(
            activity,
            rewardLoaderTracker,
            rewardLoaderTracker,
            displayClickListener,
            displayClickListener
        )
        XMediatorLogger.debug(Category.loggerCategory) { "Early release of zoneId ${loadParams.zoneId}" }
        // The claim is freed right after show is called, not when the ad is hidden. Clearing
        // wasAdded then stops onDestroy from removing the zone a second time.
        if (wasAdded) {
            zoneRegistry.release(loadParams.zoneId)
        }
        wasAdded = false
    }

    inner class AdLoadListener : AppLovinAdLoadListener {
        override fun adReceived(appLovinAd: AppLovinAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded adReceived zoneId: ${appLovinAd.zoneId}" }
            loadListener?.onLoaded()
        }

        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded failedToReceiveAd errorCode: $errorCode" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code = errorCode))
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onDestroy zoneId: ${loadParams.zoneId} wasAdded: $wasAdded" }
        if (wasAdded) {
            zoneRegistry.release(loadParams.zoneId)
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.loggerCategory) { "Rewarded onLoaded zoneId: ${loadParams.zoneId}" }
        // The refused branch below reports failure at once and creates no interstitial.
        wasAdded = zoneRegistry.register(loadParams.zoneId)
        if (wasAdded) {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded zoneId: ${loadParams.zoneId} was added" }
            // AdLoadListener is an inner class, so its preload result goes to this adapter's
            // current loadListener.
            interstitial = AppLovinIncentivizedInterstitial.create(loadParams.zoneId, appLovinSdk).apply {
                preload(AdLoadListener())
            }
        } else {
            XMediatorLogger.debug(Category.loggerCategory) { "Rewarded zoneId: ${loadParams.zoneId} already loaded" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "ALREADY_LOADED"))
        }
    }
}
