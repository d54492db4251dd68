package com.drabenex.xmediator.core.domain.rewarded

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

/**
 * A network's rewarded ad as the mediation engine drives it: it sets the listeners, then calls
 * onLoad, onShowed and onDestroy.
 */
abstract class RewardedAdapter {
    open var loadListener: LoadableListener? = null
    open var showListener: AdapterShowListener? = null
    open var rewardListener: RewardListener? = null

    abstract val isReady: Boolean

    abstract fun onLoad()

    abstract fun onShowed(activity: Activity)

    abstract fun onDestroy()
}

/**
 * Hears that the user earned the reward.
 */
interface RewardListener {
    fun onEarnReward()
}
