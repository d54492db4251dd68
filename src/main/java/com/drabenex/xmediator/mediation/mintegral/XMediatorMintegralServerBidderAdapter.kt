/*
 * Builds the parameters sent for server-side bidding on this network. It asks the network's bidder
 * token cache for a token. When a token is available, it returns that token as the buyer id
 * together with a fixed SDK version string in a successful response.
 */
package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse

internal class XMediatorMintegralServerBidderAdapter(private val network: XMediatorMintegralMediationNetwork) :
    ServerBidderAdapter {

    override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
        // A null token ends the call with an Initialization error, so no parameters are returned
        // without a buyer id.
        val token = network.bidderTokenProviderCache.fetchBidderToken()
            ?: return error(AdapterLoadError.Initialization)
        return success(
            ServerBidderAdapterResponse(
                mapOf(
                    "buyer_uid" to token,
                    "sdk_version" to "MAL_16.9.41"
                )
            )
        )
    }
}
