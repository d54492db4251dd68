/*
 * Presents a cached MAX rewarded ad as a mediation rewarded adapter. The cached state is read once
 * at construction, and listeners, readiness, destroy and show all pass through to its maxRewarded
 * object. Loading sends no new request; it only reports whether the cached ad is ready.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

internal class RewardedAdapterImpl(
    params: RewardedAdWrapper,
) : RewardedAdapter() {

    private val state = params.cachedAd()

    override var rewardListener: RewardListener?
        get() = state.maxRewarded.rewardListener
        set(value) {
            state.maxRewarded.rewardListener = value
        }

    override var showListener: AdapterShowListener?
        get() = state.maxRewarded.showListener
        set(value) {
            state.maxRewarded.showListener = value
        }

    override fun isReady(): Boolean = state.maxRewarded.isReady()

    override fun onDestroy() {
        state.maxRewarded.destroy()
    }

    override fun onLoad() {
        if (isReady()) {
            // The source name and instance id come from state.listener when it exists; otherwise a
            // default load info is sent.
            loadListener?.onLoaded(state.listener?.run {
                AdapterLoadInfo(
                    networkName = networkName,
                    sourceInstanceId = adUnitId
                )
            } ?: AdapterLoadInfo())
        } else {
            // A cached ad that is not ready is reported as an unexpected error, because no fresh
            // request is made here.
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun onShowed(activity: Activity) {
        // Does nothing when the cached rewarded ad is null.
        state.maxRewarded.show(activity)
    }
}
