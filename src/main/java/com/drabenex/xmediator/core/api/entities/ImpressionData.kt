package com.drabenex.xmediator.core.api.entities

/**
 * An ad that was seen, with its placement and, when known, its eCPM.
 */
data class ImpressionData(val placementId: String, val ecpm: Double?)
