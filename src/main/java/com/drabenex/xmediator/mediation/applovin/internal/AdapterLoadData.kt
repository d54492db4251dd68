package com.drabenex.xmediator.mediation.applovin.internal

/**
 * What a loaded MAX ad bids: its eCPM as the price, and the network that won MAX's own auction as
 * the partner.
 */
internal data class AdapterLoadData(
    val price: Float,
    val partnerId: String?,
    val networkName: String?,
    val adUnitId: String?,
    val creativeId: String?,
)
