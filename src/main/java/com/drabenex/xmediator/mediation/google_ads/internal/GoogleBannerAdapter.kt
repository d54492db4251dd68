/*
 * Wraps a Google Ad Manager banner view behind BannerAdapter. load() builds and sizes the view,
 * attaches both listeners, and asks AdRequestFactory for a request before loading it. The
 * network's callbacks then flow back through adListener and paidEventListener. They become this
 * adapter's notify calls and showListener impressions. The adView and scope fields are set during
 * load() and the loaded callback, and destroy() releases them afterwards.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class GoogleBannerAdapter(
    private val bannerSize: BannerSize,
    private val loadParams: AdLoadParams,
    private val applicationContext: Context,
    internal val logger: AdapterLogger,
    private val activityWeakReference: WeakReference<Activity>,
    internal val estimator: EcpmEstimator,
    private val adRequestResolver: AdRequestFactory,
) : BannerAdapter {

    /**
     * Stays null until load() runs. It is then set to the same AdManagerAdView held in adView.
     */
    override var view: View? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = true

    /**
     * Each load() call replaces this with a freshly built view.
     */
    internal var adView: AdManagerAdView? = null
    /**
     * Created only when a load completes with eCPM calculation requested. It stays null otherwise,
     * so cancel in destroy() then does nothing.
     */
    private var scope: CoroutineScope? = null

    private val adListener: AdListener = object : AdListener() {
        override fun onAdClosed() {
            logger.log { "onAdClosed" }
            this@GoogleBannerAdapter.notifyDismissed(logger)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            logger.info { formatLoadError(adError, loadParams) }
            val loadError = AdapterLoadError.RequestFailed(
                code = adError.code,
                message = adError.message,
            )
            this@GoogleBannerAdapter.notifyFailedToLoad(loadError, logger)
        }

        override fun onAdImpression() {
            logger.log { "onAdImpression" }
            this@GoogleBannerAdapter.notifyNetworkImpression(logger, loadParams.impressionTracking)
        }

        override fun onAdLoaded() {
            logger.info { formatLoadedMessage(adView?.responseInfo) }
            if (loadParams.needsEcpmCalculation) {
                // The load is reported with the estimated eCPM, from a new main-thread scope.
                scope = CoroutineScope(Dispatchers.Main)
                scope?.launch { EcpmEstimateCoroutine(adListener) }
            } else {
                // Without eCPM calculation, the load is reported directly from the network
                // callback.
                this@GoogleBannerAdapter.notifyLoaded(adView?.responseInfo, logger, null)
            }
        }

        // The opened event (the user clicked the ad) is reported as both clicked and shown, in that
        // order.
        override fun onAdOpened() {
            logger.log { "onAdOpened" }
            this@GoogleBannerAdapter.notifyClicked(logger)
            this@GoogleBannerAdapter.notifyShowed(logger)
        }
    }

    /**
     * Kept as a field so every load() attaches the same listener instance.
     */
    private val paidEventListener = OnPaidEventListener { adValue -> handlePaidEvent(adValue) }

    private fun handlePaidEvent(adValue: AdValue) {
        logger.debug { "onPaidEvent: currencyCode=${adValue.currencyCode}, precisionType=${adValue.precisionType}, valueMicros=${adValue.valueMicros}" }
        // This is gated on loadParams.impressionTracking, not on this adapter's
        // networkImpressionAware property. When no show listener is attached, the event is logged
        // as missing instead of being dropped silently.
        if (loadParams.impressionTracking) {
            // valueMicros is divided by a float thousand. For example, 2,500,000 micros becomes
            // 2500.0 in the impression info, with no extra fields.
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(
                    adValue.valueMicros / 1_000f,
                    emptyMap(),
                )
            ) ?: logMissingListener(logger, "onPaidEvent")
        }
    }

    override fun load() {
        logger.log { "Adapter load() called" }

        // The view is built with whichever context resolveContext picks from the load params, the
        // activity reference and the application context.
        val adViewContext = resolveContext(loadParams, activityWeakReference, applicationContext)
        val adView = AdManagerAdView(adViewContext)
        this.adView = adView

        // Used as a value, this when must cover every BannerSize. Phone maps to the 320x50 banner,
        // Tablet to the 728x90 leaderboard, and Mrec to the 300x250 rectangle.
        val adSize = when (bannerSize) {
            BannerSize.Phone -> AdSize.BANNER
            BannerSize.Tablet -> AdSize.LEADERBOARD
            BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
        }
        adView.setAdSizes(adSize)
        adView.adUnitId = loadParams.adUnitId
        adView.adListener = adView.adListener

        // When requested, the ad's child views are kept from taking focus away from the host
        // layout.
        if (loadParams.blockDescendantsFocusability) {
            adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        // Both listeners are attached before loadAd, so load, impression and paid callbacks from
        // this request reach the adapter.
        this.adView?.adListener = this.adListener
        this.adView?.onPaidEventListener = paidEventListener

        // The request carries the request agent, the consent extras and the ad string.
        adRequestResolver.loadRequest { result ->
            when (result) {
                is Either.Success -> this.adView?.loadAd(result.value)
                is Either.Error -> notifyFailedToLoad(result.error, logger)
            }
        }

        // loadRequest may deliver its result before or after this line. In either case view and
        // adView refer to the same instance.
        view = this.adView
    }

    override fun destroy() {
        logger.log { "Adapter destroy() called" }
        // Only the view and a running eCPM estimate are released; view and the listeners are not
        // cleared.
        adView?.destroy()
        // Cancelling the scope stops an eCPM estimate that is still running when the adapter is
        // destroyed.
        scope?.cancel()
    }
}
