/*
 * Estimates a loaded banner's eCPM off the main thread, then reports the banner as loaded with
 * that value, or as a request failure when the estimate is null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GoogleBannerAdapter.EcpmEstimateCoroutine(
    listener: AdListener
) {
    // Only the estimate runs on Dispatchers.Default; the notify calls below resume in the caller's
    // context.
    val result = withContext(Dispatchers.Default) {
        BannerEcpmEstimator(estimator, adView).estimate()
    }

    if (result != null) {
        notifyLoaded(
            adView?.responseInfo,
            logger,
            result.value
        )
    } else {
        notifyFailedToLoad(
            AdapterLoadError.RequestFailed(100002, message = "Could not estimate ecpm for ad."), logger
        )
    }
}
