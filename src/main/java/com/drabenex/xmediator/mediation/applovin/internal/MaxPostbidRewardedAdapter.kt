/*
 * Adapts AppLovinRewardedController to the mediation's rewarded-adapter contract. onLoad hands the
 * controller a callback that turns a loaded MaxAd into load info carrying its eCPM, or passes a
 * failure on. Everything else, including both listeners, is forwarded to the controller, which
 * holds the ad and its state. Unlike the interstitial adapter, no ad object is built here, and
 * loading is left to startLoad.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

/**
 * Same shape as the interstitial adapter, delegating to AppLovinRewardedController.
 */
internal class MaxPostbidRewardedAdapter(
    private val rewarded: AppLovinRewardedController,
) : RewardedAdapter(), ShowableFromAdSpace {

    override fun onLoad() {
        // loadListener is read when a result arrives, not when this callback is built, so a
        // listener set after onLoad still hears it.
        rewarded.startLoad(object : AppLovinRewardedController.AdLoadCallback {
            override fun onAdLoaded(ad: MaxAd) {
                // Reports creative id, network name and the eCPM under "reported_ecpm".
                loadListener?.onLoaded(
                    AdapterLoadInfo(
                        ad.creativeId,
                        ad.networkName,
                        mapOf("reported_ecpm" to AdRevenueExtractor.extractEcpm(ad))
                    )
                )
            }

            override fun onAdLoadFailed(error: AdapterLoadError.RequestFailed) {
                // The failure goes on unchanged, with its code and message.
                loadListener?.onFailedToLoad(error)
            }
        })
    }

    override fun onShowed(activity: Activity) {
        // Does nothing while the controller holds no ad.
        rewarded.show(activity)
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        // The ad space goes to the controller's onShowed, unlike the overload above, which calls
        // show.
        rewarded.onShowed(activity, adSpace)
    }

    /**
     * The listeners live on the delegate, so setting them after load still reaches its callbacks.
     */
    override var showListener: AdapterShowListener?
        get() = rewarded.showListener
        set(value) {
            rewarded.showListener = value
        }
    /**
     * Kept on the controller like showListener, and this adapter stores no copy.
     */
    override var rewardListener: RewardListener?
        get() = rewarded.rewardListener
        set(value) {
            rewarded.rewardListener = value
        }

    override fun isReady(): Boolean = rewarded.isReady()

    override fun onDestroy() {
        rewarded.destroy()
    }
}
