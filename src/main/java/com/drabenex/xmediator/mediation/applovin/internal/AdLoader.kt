package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * A MAX ad of the client-side bidder: it loads once, as the bid, and then holds the loaded ad until
 * an adapter of the network shows it.
 */
internal interface AdLoader {
    suspend fun loadAd(): Either<AdapterLoadError, AdapterLoadData>
}
