/*
 * Builds banner load parameters from the mediation parameter map. It fails with
 * InvalidConfiguration when placement_id is missing or not a String.
 */
package com.drabenex.xmediator.mediation.fairbid.postbid

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.fairbid.domain.entities.Consent

internal data class FairBidPostbidBannerLoadParams(
    val placementId: String,
    val verbose: Boolean,
    val consent: Consent,
    val priceFloor: String?,
    val enableAutorefresh: Boolean
) {
    companion object {
        fun createFrom(params: Map<String, Any>): Either<AdapterLoadError, FairBidPostbidBannerLoadParams> {
            val placementId = params["placement_id"] as? String
                ?: return AdapterLoadError.InvalidConfiguration.error()

            return FairBidPostbidBannerLoadParams(
                placementId = placementId,
                verbose = params["verbose"].toString().toBoolean(),
                priceFloor = params[PRICE_FLOOR]?.toString(),
                enableAutorefresh = params[ENABLE_AUTOREFRESH]?.toString()?.toBoolean() ?: false,
                consent = Consent.createFrom(params)
            ).success()
        }
    }
}
