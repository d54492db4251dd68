package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.initialization.entities.BidType

/**
 * A bid made on the device: its eCPM, what the adapter needs to show it, what the network tells of
 * it, its type, and the partner that won it.
 */
data class BidderAdapterResponse(
    val ecpm: Float,
    val adInfo: Map<String, Any?>,
    val extras: Map<String, Any?> = emptyMap(),
    val bidType: BidType?,
    val partnerId: String? = null,
)

/**
 * The parameters sent to the server for a server-side bid.
 */
data class ServerBidderAdapterResponse(val params: Map<String, Any>)
