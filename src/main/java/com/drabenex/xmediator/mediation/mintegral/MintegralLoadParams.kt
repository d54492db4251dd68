package com.drabenex.xmediator.mediation.mintegral

/**
 * A Mintegral placement and unit, the token of the bid that won, and the reward to show with.
 */
data class MintegralLoadParams(val placementId: String, val unitId: String, val bidToken: String, val rewardId: String?)
