/*
 * Builds an AdRequest from AdLoadParams in one of three ways: through an ad-string loader, with a
 * supplied ad string, or without one. The request agent and the AdMob extras bundle are set on the
 * builder first, so every path carries them.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import java.lang.ref.WeakReference

internal class AdRequestFactory(
    private val adStringService: AdStringLoader,
    private val loadParams: AdLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    internal val adRequest: AdRequest.Builder = AdRequest.Builder()
) {

    /**
     * Each call mutates the same builder instance held in the adRequest field instead of starting
     * a new one.
     */
    fun loadRequest(onResult: (Either<AdapterLoadError, AdRequest>) -> Unit) {
        adRequest.setRequestAgent(loadParams.requestAgent)

        val adMobExtras = Bundle()
        adMobExtras.applyConsent(loadParams.cachedConsent, activityWeakReference)
        loadParams.placementRequestId
            ?.let { placementRequestId -> adMobExtras.putString("placement_req_id", placementRequestId) }
        adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, adMobExtras)

        // An operation name wins over a literal ad string, and when both are null the request is
        // built without one. In the first branch the result arrives only when the loader calls
        // back through AdRequestCallback.
        when {
            loadParams.adStringOperationName != null -> {
                adStringService.onLoaded(loadParams.adStringOperationName, AdRequestCallback(onResult, this))
            }
            loadParams.adString != null -> {
                onResult.invoke(success(adRequest.setAdString(loadParams.adString).build()))
            }
            else -> {
                onResult.invoke(success(adRequest.build()))
            }
        }
    }
}
