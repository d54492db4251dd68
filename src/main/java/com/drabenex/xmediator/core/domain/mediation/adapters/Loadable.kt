package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.rewarded.RewardListener

/**
 * Something that loads an ad and can be destroyed.
 */
interface Loadable {
    var loadListener: LoadableListener?

    fun load()

    fun destroy()
}

/**
 * Something that shows a loaded ad.
 */
interface Showable {
    var showListener: AdapterShowListener?

    fun show(activity: Activity)

    fun isReady(): Boolean
}

/**
 * Something that shows its ad for a named ad space (placement).
 */
interface ShowableFromAdSpace {
    fun onShowed(activity: Activity, adSpace: String)
}

/**
 * Something that grants a reward.
 */
interface Rewardable {
    var rewardListener: RewardListener?
}
