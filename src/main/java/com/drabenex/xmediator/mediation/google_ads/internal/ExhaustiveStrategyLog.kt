/*
 * Supplies the debug line logged before the exhaustive search runs.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal object ExhaustiveStrategyLog : () -> String {
    override fun invoke(): String = "Using exhaustive calculation..."
}
