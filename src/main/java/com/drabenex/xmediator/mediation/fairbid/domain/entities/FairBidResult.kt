package com.drabenex.xmediator.mediation.fairbid.domain.entities

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.mediation.fairbid.utils.ecpm
import com.fyber.fairbid.ads.ImpressionData

/**
 * What FairBid answered for a placement.
 */
sealed class FairBidResult {
    data class Success(val placementId: String, val impressionData: ImpressionData) : FairBidResult() {
        val ecpm: Double get() = impressionData.ecpm
        val winningPartnerId: String? get() = impressionData.networkInstanceId
        val loadInfo: AdapterLoadInfo
            get() = AdapterLoadInfo(impressionData.creativeId, impressionData.demandSource, mapOf("reported_ecpm" to ecpm))
    }

    data class Error(val placementId: String, val reason: Reason) : FairBidResult()

    enum class Reason { UNAVAILABLE, SHOW_FAILURE }
}

/**
 * The parameters a won ad is shown with, so FairBid can tell the winner apart.
 */
internal fun FairBidResult.Success.toCustomParams(xifa: String): Map<String, String> = mapOf(
    "xifa" to xifa,
    "ecpm" to ecpm.toString(),
    "winning_partner_id" to winningPartnerId.orEmpty(),
)
