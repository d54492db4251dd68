/*
 * Turns the callback-based BannerBidRequest load into a suspending loadAd that returns an Either.
 * The continuation lambda hands createBanner a BannerLoadListener, which createBanner sets before it
 * loads, so a result delivered during load reaches this continuation. On success the MaxAd goes
 * through AdRevenueExtractor, and the value is also kept only when that yields Success.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class AppLovinBanner(val maxBanner: BannerBidRequest) : AdLoader {

    /**
     * Set only by a successful extraction; it is left as it was after any failure.
     */
    var loadedAd: AdapterLoadData? = null

    override suspend fun loadAd(): Either<AdapterLoadError, AdapterLoadData> {
        return wrapCallback(coroutineContext, LoadContinuationLambda(this))
    }

    private class LoadContinuationLambda(private val owner: AppLovinBanner) : Function1<SafeContinuation<Either<AdapterLoadError, AdapterLoadData>>, Unit> {
        override fun invoke(continuation: SafeContinuation<Either<AdapterLoadError, AdapterLoadData>>) {
            owner.maxBanner.createBanner(object : BannerBidRequest.BannerLoadListener {
                override fun onLoaded(ad: MaxAd) {
                    AdRevenueExtractor
                        .extract(ad)
                        .apply { if (this is Either.Success) owner.loadedAd = value }
                        .let { continuation.resume(it) }
                }

                override fun onFailedToLoad(requestFailed: AdapterLoadError.RequestFailed) {
                    continuation.resume(error(requestFailed))
                }
            })
        }
    }
}
