/*
 * Adapts a Google interstitial to the mediation InterstitialAdapter contract. onLoad first asks
 * the request factory for an ad request. On success it loads the ad with a callback that is given
 * this adapter; on error it reports a load failure. isReady reports whether interstitialAd is set.
 * onShowed attaches the content and paid-event listeners before showing, and onDestroy clears the
 * ad and cancels the scope.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class GoogleInterstitialAdapter(
    internal val loadParams: AdLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val applicationContext: Context,
    internal val logger: AdapterLogger,
    private val adRequestResolver: AdRequestFactory,
    internal var scope: CoroutineScope?,
    internal val ecpmCalculator: EcpmEstimator
) : InterstitialAdapter() {
    /**
     * Null until it is assigned from outside this class and null again after onDestroy; isReady
     * and onShowed both depend on it.
     */
    internal var interstitialAd: InterstitialAd? = null

    /**
     * The getter builds a new listener on each read, and every one forwards to handlePaidEvent.
     */
    private val paidEventListener: OnPaidEventListener
        get() = OnPaidEventListener { adValue ->
            handlePaidEvent(adValue)
        }

    override fun isReady(): Boolean = (interstitialAd != null).also {
        logger.d { "Adapter isReady() called - Result: $it" }
    }

    override fun onShowed(activity: Activity) {
        logger.d { "Adapter show() called" }
        // Listeners are attached before show so that events from this display reach the adapter;
        // if interstitialAd is null, all three calls are skipped.
        interstitialAd?.fullScreenContentCallback = FullScreenCallback(this, logger, loadParams)
        interstitialAd?.onPaidEventListener = paidEventListener
        interstitialAd?.show(activity)
    }

    private fun handlePaidEvent(adValue: AdValue) {
        logger.d {
            "onPaidEvent: " +
                "currencyCode=${adValue.currencyCode}, " +
                "precisionType=${adValue.precisionType}, " +
                "valueMicros=${adValue.valueMicros}"
        }
        // Forwards the paid value to the impression tracking held in loadParams.
        notifyPaidEvent(logger, loadParams.impressionTracking, adValue)
    }

    override fun onDestroy() {
        logger.d { "Adapter destroy() called" }
        interstitialAd = null
        // scope is nullable, so nothing is cancelled when none was supplied.
        scope?.cancel()
    }

    override fun onLoad() {
        logger.d { "Adapter load() called" }
        adRequestResolver.loadRequest { result ->
            when (result) {
                is Either.Success -> {
                    // The context is resolved only once the request is ready, not when the adapter
                    // is created.
                    val context = resolveContext(loadParams, activityWeakReference, applicationContext)
                    InterstitialAd.load(
                        context,
                        loadParams.adUnitId,
                        result.value,
                        InterstitialLoadCallback(this)
                    )
                }
                is Either.Error -> {
                    notifyFailedToLoad(result.error, logger)
                }
            }
        }
    }
}
