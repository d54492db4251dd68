package com.drabenex.xmediator.mediation.fairbid.domain.entities

/**
 * A full-screen placement and the lowest price (CPM) it may be filled at.
 */
data class FairBidLoadParams(val placementId: String, val priceFloor: String)
