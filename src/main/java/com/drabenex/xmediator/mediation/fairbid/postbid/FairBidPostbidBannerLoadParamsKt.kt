package com.drabenex.xmediator.mediation.fairbid.postbid

private const val ENABLE_AUTOREFRESH = "enable_autorefresh"

/**
 * Params key whose value is sent to FairBid as floor_price.
 */
private const val PRICE_FLOOR = "_pf"
