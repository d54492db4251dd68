/*
 * Gets Google's query info for one ad format inside a suspending call, wrapping the callback-based
 * QueryInfo.generate so the server can use the result to ask for a bid.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.query.QueryInfo
import kotlin.coroutines.coroutineContext

/**
 * Gives the server what it needs to ask Google for a bid of one ad format: the query info.
 */
internal class QueryInfoHelper(
    private val context: Context,
    private val adFormat: AdFormat,
) : ServerBidderAdapter {
    /**
     * The result comes back through QueryInfoCallback, which is handed the continuation and this
     * helper; each call builds a fresh AdRequest with nothing set on it.
     */
    override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> =
        wrapCallback(coroutineContext) { continuation ->
            QueryInfo.generate(context, adFormat, AdRequest.Builder().build(), QueryInfoCallback(continuation, this))
        }
}
