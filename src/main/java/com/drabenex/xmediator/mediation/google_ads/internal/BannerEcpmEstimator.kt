/*
 * Estimates an eCPM for a banner by running the EcpmEstimator's strategies in order over its
 * response info, timing the run and logging its start and result. Any Exception thrown is logged
 * as a warning with the banner's class name and becomes a null estimate. Callers therefore get
 * null both for a failure and for nothing found.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdView
import kotlin.system.measureTimeMillis

internal class BannerEcpmEstimator(private val adapter: EcpmEstimator, private val banner: AdView?) {

    fun estimate(): CalculatedEcpm? {
        return try {
            adapter.estimateBanner(banner)
        } catch (e: Exception) {
            adapter.logger.warning(EcpmErrorMessage(banner, e))
            null
        }
    }

    /**
     * A null banner, or a banner without response info, skips every strategy and yields null. The
     * elapsed time is still measured and logged in that case.
     */
    private fun EcpmEstimator.estimateBanner(banner: AdView?): CalculatedEcpm? {
        var result: CalculatedEcpm? = null
        val elapsedMs = measureTimeMillis {
            logger.debug(EcpmStartMessage)
            // Each strategy is tried only when the previous one found nothing; the exhaustive search also has to be enabled.
            result = banner?.responseInfo?.let { estimateLoadedResponse(it) }
                ?: banner?.responseInfo?.let { estimateBidResponse(it) }
                ?: banner?.responseInfo
                    ?.takeIf { reflectionFallbackEnabled }
                    ?.also { logger.debug(ExhaustiveStrategyLog) }
                    ?.let { searchEcpm(it, LinkedHashSet()) }
        }
        logger.debug(EcpmResultMessage(result, elapsedMs))
        return result
    }

    object EcpmStartMessage : () -> String {
        override fun invoke() = "Starting calculation of ecpm:"
    }

    class EcpmErrorMessage(private val banner: AdView?, private val error: Exception) : () -> String {
        override fun invoke() = "Could not estimate ecpm. Banner class is: ${banner?.javaClass?.name}. Error: ${error.message}"
    }

    class EcpmResultMessage(private val ecpm: CalculatedEcpm?, private val elapsedMs: Long) : () -> String {
        override fun invoke() = "Ecpm is: $ecpm. Operation took $elapsedMs ms."
    }
}
