package com.drabenex.xmediator.core.api.entities

/**
 * Why an ad could not be shown.
 */
data class ShowError(val message: String)
