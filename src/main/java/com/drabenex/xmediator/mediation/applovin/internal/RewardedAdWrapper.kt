package com.drabenex.xmediator.mediation.applovin.internal

/**
 * Single-field holder for the cached rewarded ad that a rewarded adapter shows.
 */
internal class RewardedAdWrapper(private val cachedAd: CachedRewardedAd) {
    fun cachedAd(): CachedRewardedAd = cachedAd
}
