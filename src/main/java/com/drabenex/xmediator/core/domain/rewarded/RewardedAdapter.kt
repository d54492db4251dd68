package com.drabenex.xmediator.core.domain.rewarded

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable

/**
 * A network's rewarded ad: a full-screen ad, driven like an interstitial, that also grants a
 * reward.
 */
abstract class RewardedAdapter : InterstitialAdapter(), Rewardable {
    override var rewardListener: RewardListener? = null
}

/**
 * Hears that the user earned the reward.
 */
interface RewardListener {
    fun onEarnReward()
}
