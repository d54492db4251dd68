package com.drabenex.xmediator.mediation.levelplay

/**
 * A LevelPlay ad unit, the lowest price (CPM) it may be filled at, and the APS slot whose bid joins
 * its auction; null values are not set.
 */
data class LevelPlayNewAPILoadParams(val adUnitId: String, val priceFloor: Double?, val apsSlotId: String?)
