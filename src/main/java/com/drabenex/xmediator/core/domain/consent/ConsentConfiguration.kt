package com.drabenex.xmediator.core.domain.consent

/**
 * The user's privacy choices as the networks' requests carry them; null is not known.
 */
data class ConsentConfiguration(val doNotSell: Boolean?)
