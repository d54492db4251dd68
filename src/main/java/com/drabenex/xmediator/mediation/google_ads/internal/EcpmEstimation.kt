/*
 * Produces an eCPM estimate for a loaded interstitial by trying the estimator's strategies in
 * order and keeping the first non-null result. It times the attempt and logs both the outcome and
 * how long it took.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd

internal class EcpmEstimation(
    private val ecpmCalculator: EcpmEstimator,
    private val ad: InterstitialAd
) {
    /**
     * Any exception from a strategy, or from reading responseInfo, becomes a warning log and a
     * null return, so callers only ever see null on failure.
     */
    fun estimate(): CalculatedEcpm? = try {
        val log = ecpmCalculator.logger
        val startTime = System.currentTimeMillis()
        log.d { "Starting calculation of ecpm:" }
        // Each strategy is tried in turn; the exhaustive search only runs when enabled.
        val calculatedEcpm = ad.responseInfo.let(ecpmCalculator::estimateLoadedResponse)
            ?: ad.responseInfo.let(ecpmCalculator::estimateBidResponse)
            ?: ad.let(ecpmCalculator::estimateInterstitial)
            ?: run {
                val responseInfo: ResponseInfo = ad.responseInfo
                if (ecpmCalculator.reflectionFallbackEnabled) {
                    log.d(ExhaustiveStrategyLog)
                    // The search starts from a new, empty LinkedHashSet on every call.
                    ecpmCalculator.searchEcpm(responseInfo, LinkedHashSet())
                } else {
                    null
                }
            }
        val elapsedTime = System.currentTimeMillis() - startTime
        log.d { "Ecpm is: $calculatedEcpm. Operation took $elapsedTime ms." }
        calculatedEcpm
    } catch (e: Exception) {
        ecpmCalculator.logger.w {
            "Could not estimate ecpm. Interstitial class is: ${ad::class.java.name}. Error: ${e.message}"
        }
        null
    }
}
