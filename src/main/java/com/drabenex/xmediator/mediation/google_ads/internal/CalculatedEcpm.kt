/*
 * Holds an eCPM value with its currency and the names of the algorithms behind it; the
 * two-argument constructor fixes the currency to USD.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal data class CalculatedEcpm constructor(
    val currency: String,
    val value: Float,
    val calculationAlgorithms: List<String>
) {
    constructor(value: Float, calculationAlgorithms: List<String>) : this("USD", value, calculationAlgorithms)
}
