/*
 * Adapts a Google Ad Manager interstitial to the mediation InterstitialAdapter lifecycle. onLoad
 * first resolves an ad request asynchronously, then loads with the configured ad unit ID, and
 * AdLoadCallback stores the loaded ad in interstitialAd and notifies. onShowed attaches the
 * full-screen and paid-event callbacks before showing. onDestroy drops the ad, so readiness
 * depends only on interstitialAd being non-null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.lang.ref.WeakReference

internal class GoogleAdsInterstitialAdapter(
    val loadParams: AdLoadParams,
    private val applicationContext: Context,
    val logger: AdapterLogger,
    private val activityRef: WeakReference<Activity>,
    private val adRequestResolver: AdRequestFactory
) : InterstitialAdapter() {

    /**
     * Set by AdLoadCallback on success and cleared by onDestroy; while null, isReady() is false
     * and every safe call in onShowed is skipped.
     */
    var interstitialAd: InterstitialAd? = null

    override fun isReady(): Boolean {
        val isReady = interstitialAd != null
        logger.log { "Adapter isReady() called - Result: $isReady" }
        return isReady
    }

    override fun onLoad() {
        logger.log { LoadMessage }
        // The request carries the request agent, the consent extras and the ad string.
        adRequestResolver.loadRequest { result ->
            when (result) {
                is Either.Success -> {
                    // The context is resolved only after the request succeeds, so it reflects the
                    // activity reference at that moment rather than at onLoad.
                    val context = resolveContext(loadParams, activityRef, applicationContext)

                    AdManagerInterstitialAd.load(
                        context,
                        loadParams.adUnitId,
                        result.value,
                        AdLoadCallback(adapter = this)
                    )
                }
                is Either.Error -> notifyFailedToLoad(result.error, logger)
            }
        }
    }

    override fun onShowed(activity: Activity) {
        logger.log { ShowMessage }
        // Callbacks are attached before show() so the first full-screen and paid events are not
        // missed.
        interstitialAd?.fullScreenContentCallback = FullScreenCallback(this, logger, loadParams)
        interstitialAd?.onPaidEventListener = paidEventListener()
        interstitialAd?.show(activity)
    }

    fun paidEventListener() = OnPaidEventListener { adValue ->
        logger.log {
            "onPaidEvent: currencyCode=${adValue.currencyCode}, precisionType=${adValue.precisionType}, valueMicros=${adValue.valueMicros}"
        }
        notifyPaidEvent(
            logger = logger,
            checkBid = loadParams.impressionTracking,
            adValue = adValue
        )
    }

    override fun onDestroy() {
        logger.log { DestroyMessage }
        interstitialAd = null
    }

    private companion object {
        val LoadMessage = "Adapter load() called"
        val ShowMessage = "Adapter show() called"
        val DestroyMessage = "Adapter destroy() called"
    }
}
