/*
 * Turns the callbacks of a banner bid request into the result of a suspended load. Each callback
 * resumes the held SafeContinuation with an Either: a success carries the AdapterLoadData
 * (possibly null), and an error carries the AdapterLoadError.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

internal class AdLoadResumer(
    private val continuation: SafeContinuation<Either<AdapterLoadError, AdapterLoadData?>>,
    private val owner: AppLovinBanner
) : BannerBidRequest.BannerLoadListener {

    override fun onLoaded(ad: MaxAd) {
        val loadedAdResult: Either<AdapterLoadError, AdapterLoadData?> = AdRevenueExtractor.extract(ad)
        // Only a successful result is stored on the owner
        when (loadedAdResult) {
            is Either.Error -> error(loadedAdResult.error)
            is Either.Success -> {
                owner.loadedAd = loadedAdResult.value
                success(Unit)
            }
        }
        // The extracted result is resumed as is, so an extraction error reaches the waiting caller
        // the same way a request failure does.
        continuation.resume(loadedAdResult)
    }

    override fun onFailedToLoad(error: AdapterLoadError.RequestFailed) {
        continuation.resume(error(error))
    }
}
