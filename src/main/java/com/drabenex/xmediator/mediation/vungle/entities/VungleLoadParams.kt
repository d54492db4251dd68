package com.drabenex.xmediator.mediation.vungle.entities

/**
 * A Vungle placement, the bid's ad markup when the ad was won in a bid, and whether full-screen ads
 * load with the application rather than the activity.
 */
internal data class VungleLoadParams(
    val placementId: String,
    val adMarkup: String?,
    val useApplicationContextForFullscreen: Boolean,
)
