package com.drabenex.xmediator.mediation.facebook

/**
 * A rewarded ad's placement, with the bid payload when the ad was won in a bid.
 */
internal data class FacebookLoadParams(val placementId: String, val payload: String?)

/**
 * What Audience Network is started with: the placements the app will use and the mediation name.
 */
internal data class FacebookInitParams(val placementIds: Collection<String>, val mediationName: String)
