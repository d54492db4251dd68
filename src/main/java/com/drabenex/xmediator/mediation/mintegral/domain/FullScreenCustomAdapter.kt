/*
 * The operations a Mintegral full-screen ad offers its adapters: nullable listeners for load, show
 * and reward events, loading with an activity and params, and readiness, show and destroy.
 */
package com.drabenex.xmediator.mediation.mintegral.domain

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams

/**
 * A Mintegral full-screen ad as the network's adapters drive it.
 */
interface FullScreenCustomAdapter {
    fun setLoadListener(loadListener: LoadableListener?)

    fun setShowListener(showListener: AdapterShowListener?)

    fun setRewardedListener(rewardListener: RewardListener?)

    /**
     * Takes the activity together with the placement, unit, bid token and reward id from
     * MintegralLoadParams.
     */
    fun load(activity: Activity, loadParams: MintegralLoadParams)

    fun show()

    fun isReady(): Boolean

    fun destroy()
}
