package com.drabenex.xmediator.core.api.entities

/**
 * An ad that was loaded for a placement.
 */
data class LoadResult(val placementId: String)
