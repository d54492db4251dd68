package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * A slot the configuration opens for a bid; bidType is null when the server gives none.
 */
data class BidSlot(val bidID: String, val bidType: BidType?)

enum class BidType {
    VAST,
}

/**
 * A network of the configuration, with the class name of its MediationNetwork.
 */
data class Partner(val id: String, val classname: String)
