/*
 * Wraps a MAX rewarded ad for one ad unit behind the mediation adapter interfaces. startLoad must
 * run first. It claims the ad unit in a shared weak-reference cache, creates the MAX ad, attaches
 * one inner listener for both ad and revenue events, and loads. MAX callbacks then flow through
 * that listener to the load callback, the show listener or the reward listener. The cache entry is
 * released when the ad is hidden, fails to load or display, or the adapter is destroyed, so a new
 * adapter can then claim the same ad unit.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork
import java.lang.ref.WeakReference

internal class AppLovinRewardedController(
    private val adUnitId: String,
    private val activity: Activity,
    private val appLovinSdk: AppLovinSdk,
    private val category: Category,
    private val localExtraParams: Map<String, Any>
) : Showable, Loadable, Rewardable, ShowableFromAdSpace {

    private companion object {
        /**
         * Shared by all instances and keyed by ad unit id. References are weak, so an adapter that
         * is garbage collected no longer blocks its ad unit even if it never unregistered.
         */
        val instances = WeakAdCache<AppLovinRewardedController>()
        fun describeBid(adapter: AppLovinRewardedController) = "Bid id:  ${adapter.adUnitId} ad type: Rewarded"
    }

    private var rewardedAd: MaxRewardedAd? = null
    private var adLoadCallback: AdLoadCallback? = null
    override var rewardListener: RewardListener? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    interface AdLoadCallback {
        fun onAdLoaded(ad: MaxAd)
        fun onAdLoadFailed(error: AdapterLoadError.RequestFailed)
    }

    fun startLoad(listener: AdLoadCallback) {
        // This is stored before the duplicate check, so the callback is kept even when the load is
        // rejected below.
        adLoadCallback = listener
        // Only one live adapter per ad unit may be loading or loaded at a time
        if (instances.cache.containsKey(adUnitId)) {
            val reference = instances.cache[adUnitId]
            // A cleared reference counts as free. The check falls through and register overwrites
            // the stale entry.
            if (reference?.get() != null) {
                XMediatorLogger.error(category) { "${describeBid(this)} already loaded" }
                listener.onAdLoadFailed(AdapterLoadError.RequestFailed(message = "ALREADY_LOADED"))
                return
            }
        }

        // The ad unit is claimed before loading, so a second startLoad for the same id fails while
        // this adapter is alive.
        register()
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, appLovinSdk, activity)
        val appLovinAdListener = AppLovinAdListener()
        // The same listener object receives both the ad lifecycle events and the revenue events.
        rewardedAd!!.setListener(appLovinAdListener)
        this.rewardedAd!!.setRevenueListener(appLovinAdListener)
        load()
    }

    override fun destroy() {
        // The MAX ad is destroyed only when the network-wide flag allows it, but the cache entry
        // is released either way.
        if (XMediatorMaxMediationNetwork.destroyFullscreen) {
            XMediatorLogger.debug(category) { "${describeBid(this)} destroy" }
            this.rewardedAd?.destroy()
        }
        unregister()
    }

    /**
     * Returns false before startLoad has created the ad.
     */
    override fun isReady(): Boolean =
        this.rewardedAd?.isReady ?: false

    override fun load() {
        // Extras are applied before every loadAd, so a reload carries the same parameters. Before
        // startLoad the ad is null, and this method does nothing.
        for (localExtraParam in localExtraParams) {
            rewardedAd?.setLocalExtraParameter(
                localExtraParam.key,
                localExtraParam.value
            )
        }
        this.rewardedAd?.loadAd()
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        // Passes both the ad space and the given activity to showAd.
        this.rewardedAd?.showAd(adSpace, activity)
    }

    override fun show(activity: Activity) {
        // Unlike onShowed, no activity or ad space is passed to showAd here.
        this.rewardedAd?.showAd()
    }

    private fun register() {
        XMediatorLogger.debug(Category.maxCategory, AddedInUseLog(adUnitId))
        instances.cache[adUnitId] = WeakReference(this)
    }

    private fun unregister() {
        if (instances.cache.containsKey(adUnitId)) {
            val reference = instances.cache[adUnitId]
            if (reference != null) {
                val instance = reference.get()
                // Only drop the entry when it still points to this adapter
                if (instance != null && instance == this) {
                    XMediatorLogger.debug(Category.maxCategory, RemovedInstanceLog(adUnitId))
                    instances.cache.remove(adUnitId)
                }
            }
        }
    }

    /**
     * Forwards each MAX callback to whichever listener is set at that moment. Every call is
     * null-safe, so events that arrive before a listener is assigned are dropped.
     */
    private inner class AppLovinAdListener : MaxRewardedAdListener, MaxAdRevenueListener {

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describeBid(this@AppLovinRewardedController)} onAdClicked" }
            showListener?.onClicked()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { "${describeBid(this@AppLovinRewardedController)} onAdDisplayFailed with error: ${describeError(error)}" }
            // This frees the ad unit before notifying. A load started from inside the show
            // listener is therefore not rejected as ALREADY_LOADED.
            unregister()
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code, error.message))
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describeBid(this@AppLovinRewardedController)} onAdDisplayed" }
            showListener?.onShowed()
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describeBid(this@AppLovinRewardedController)} onAdHidden" }
            unregister()
            showListener?.onDismissed()
        }

        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { "${describeBid(this@AppLovinRewardedController)} - Loaded  with bidInfo: ${describeBidInfo(ad)}" }
            XMediatorLogger.info(Category.maxWaterfallCategory) { "Load: ${ad.waterfall}" }
            // The ad unit stays registered after a successful load. It is released only on hide,
            // failure or destroy.
            adLoadCallback?.onAdLoaded(ad)
        }

        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.info(category) { "${describeBid(this@AppLovinRewardedController)} onAdLoadFailed with error: ${describeError(error)}" }
            XMediatorLogger.info(Category.maxWaterfallCategory) { "Failed: ${error.waterfall}" }
            unregister()

            // The error code and message come from MAX, and the third field carries the message of
            // the mediated network behind it.
            adLoadCallback?.onAdLoadFailed(
                AdapterLoadError.RequestFailed(
                    error.code,
                    error.message,
                    error.mediatedNetworkErrorMessage
                )
            )
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { "${describeBid(this@AppLovinRewardedController)} - onAdRevenuePaid  with bidInfo: ${describeBidInfo(ad)}" }
            // The revenue and the serving network's name are reported together as one impression
            // through the show listener.
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(
                    ad.extractRevenue(),
                    mapOf("reported_sub_network" to ad.networkName)
                )
            )
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            XMediatorLogger.debug(category) { "${describeBid(this@AppLovinRewardedController)} onUserRewarded" }
            // Only the fact of the reward is forwarded. The MaxReward argument is not passed on.
            rewardListener?.onEarnReward()
        }
    }
}
