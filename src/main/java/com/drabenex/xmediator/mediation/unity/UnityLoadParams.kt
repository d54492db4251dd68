package com.drabenex.xmediator.mediation.unity

/**
 * The Unity Ads placement an adapter loads.
 */
data class UnityLoadParams(val placementId: String)
