/*
 * Wraps one Vungle interstitial behind the mediation InterstitialAdapter contract. onLoad builds
 * the SDK ad with a context from provideContext, attaches the shared listener and starts the load.
 * SDK callbacks are then relayed to the inherited loadListener and showListener. isReady and
 * onShowed act on the stored ad. onDestroy detaches the listener and drops the ad, so both do
 * nothing until onLoad runs again.
 */
package com.drabenex.xmediator.mediation.vungle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.vungle.entities.VungleLoadParams
import com.drabenex.xmediator.mediation.vungle.utils.vungle
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import java.lang.ref.WeakReference

internal class VungleInterstitialAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val application: Application,
    private val loadParams: VungleLoadParams
) : InterstitialAdapter() {

    private var interstitialAd: InterstitialAd? = null

    /**
     * One listener object serves every ad this adapter creates. Each callback logs and then
     * forwards through a safe call, so an event that arrives while the matching mediation listener
     * is null is dropped.
     */
    private val interstitialListener = object : InterstitialAdListener {
        override fun onAdLoaded(baseAd: BaseAd) {
            XMediatorLogger.info(Category.vungle) { "Interstitial.OnLoaded: ${baseAd.placementId}" }
            loadListener?.onLoaded(baseAd.creativeId)
        }

        override fun onAdFailedToLoad(
            baseAd: BaseAd,
            adError: VungleError
        ) {
            XMediatorLogger.info(Category.vungle) { "Interstitial.LoadOnError: Code ${adError.code} - ${adError.errorMessage}" }
            // The Vungle error code and message are passed on unchanged inside a RequestFailed
            // error.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adError.code,
                    message = adError.errorMessage
                )
            )
        }

        override fun onAdStart(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Interstitial.OnStart: ${baseAd.placementId}" }
            showListener?.onShowed()
        }

        override fun onAdFailedToPlay(
            baseAd: BaseAd,
            adError: VungleError
        ) {
            XMediatorLogger.error(Category.vungle) { "Interstitial.ShowOnError: Code ${adError.code} - ${adError.errorMessage}" }
            // Only the error code reaches the show error; the message appears in the log alone.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(adError.code))
        }

        override fun onAdImpression(baseAd: BaseAd) {
            XMediatorLogger.info(Category.vungle) { "Interstitial.OnImpression: ${baseAd.placementId}" }
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Interstitial.OnClicked: ${baseAd.placementId}" }
            showListener?.onClicked()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Interstitial.OnEnd: ${baseAd.placementId}" }
            showListener?.onDismissed()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.vungle) { "Interstitial.OnLeftApplication: ${baseAd.placementId}" }
        }
    }

    /**
     * False before any load, after onDestroy, or while the SDK reports that the ad cannot play.
     */
    override fun isReady(): Boolean = interstitialAd?.canPlayAd() ?: false

    override fun onLoad() {
        val loadedInterstitialAd = InterstitialAd(
            provideContext(),
            loadParams.placementId
        )

        // Attached before load is called, so callbacks raised by the load reach this listener.
        loadedInterstitialAd.adListener = interstitialListener

        loadedInterstitialAd.load(loadParams.adMarkup)

        interstitialAd = loadedInterstitialAd
    }

    override fun onShowed(activity: Activity) {
        // The activity argument is unused: playback uses the context the ad was built with.
        // Without a loaded ad, nothing happens.
        interstitialAd?.play()
    }

    override fun onDestroy() {
        // Detaching before dropping the reference stops later SDK callbacks for this ad from
        // reaching the mediation listeners.
        interstitialAd?.adListener = null
        interstitialAd = null
    }

    // Falls back to the application when the activity is no longer available.
    private fun provideContext(): Context {
        // When useApplicationContextForFullscreen is true, the application is used even if the
        // activity is still alive. Otherwise the activity is used while the weak reference still
        // holds it.
        return when (loadParams.useApplicationContextForFullscreen) {
            true -> {
                XMediatorLogger.debug(Category.vungle) { "Using application context to load interstitial ad." }
                application
            }
            else -> {
                activityWeakReference.get() ?: application
            }
        }
    }
}
