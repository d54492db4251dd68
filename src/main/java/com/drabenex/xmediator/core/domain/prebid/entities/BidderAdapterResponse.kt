package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.initialization.entities.BidType

/**
 * A bid made on the device: its eCPM, what the adapter needs to show it, and its type.
 */
data class BidderAdapterResponse(
    val ecpm: Float,
    val adInfo: Map<String, Any?>,
    val bidType: BidType?,
)

/**
 * The parameters sent to the server for a server-side bid.
 */
data class ServerBidderAdapterResponse(val params: Map<String, Any>)
