/*
 * Connects Google's query-info generation to a suspended caller by resuming its continuation
 * exactly as the SDK reports. Success yields a server-bidder response built from the generated
 * query. Failure yields a RequestFailed load error.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

internal class QueryInfoCallback(
    private val continuation: SafeContinuation<Either<AdapterLoadError, ServerBidderAdapterResponse>>,
    private val helper: QueryInfoHelper
) : QueryInfoGenerationCallback() {
    override fun onSuccess(queryInfo: QueryInfo) {
        // The query string is sent as buyer_uid, and is_hybrid_mode is always true, whatever query
        // is generated.
        val info = mapOf(
            "buyer_uid" to queryInfo.query,
            "is_hybrid_mode" to true
        )
        continuation.resume(success(ServerBidderAdapterResponse(info)))
    }

    override fun onFailure(error: String) {
        // The SDK's error text becomes the error message; the code 100 is fixed for every failure.
        continuation.resume(
            error(
                AdapterLoadError.RequestFailed(
                    100,
                    error
                )
            )
        )
    }
}
