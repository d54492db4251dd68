package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

/**
 * Wraps one AdManagerAdView sized from bannerSize. Each load() call builds a new view and
 * publishes it through view.
 */
internal class GoogleBannerAdapter(
    private val bannerSize: BannerSize,
    private val loadParams: AdLoadParams,
    private val applicationContext: Context,
    private val logger: AdapterLogger,
    private val activityWeakReference: WeakReference<Activity>,
) : BannerAdapter {

    override var view: View? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = true

    private var adView: AdManagerAdView? = null

    private val adListener = object : AdListener() {
        override fun onAdClosed() {
            logger.log { "onAdClosed" }
            AdEventReporter.notifyAdClosed(this@GoogleBannerAdapter, logger)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            logger.info { AdEventReporter.describeLoadError(adError, loadParams) }
            val loadError = AdapterLoadError.RequestFailed(
                code = adError.code,
                message = adError.message,
            )
            AdEventReporter.notifyLoadFailed(this@GoogleBannerAdapter, loadError, logger)
        }

        override fun onAdImpression() {
            logger.log { "onAdImpression" }
            AdEventReporter.notifyImpression(this@GoogleBannerAdapter, logger, loadParams.networkImpressionAware)
        }

        override fun onAdLoaded() {
            // responseInfo is null if adView is unset; it is passed through as is.
            logger.info { AdEventReporter.describeResponseInfo(adView?.responseInfo) }
            AdEventReporter.notifyAdLoaded(this@GoogleBannerAdapter, adView?.responseInfo, logger, null)
        }

        // The opened event is reported as both opened and shown, in that order.
        override fun onAdOpened() {
            logger.log { "onAdOpened" }
            AdEventReporter.notifyAdOpened(this@GoogleBannerAdapter, logger)
            AdEventReporter.notifyAdShown(this@GoogleBannerAdapter, logger)
        }
    }

    private val paidEventListener = OnPaidEventListener { adValue -> handlePaidEvent(adValue) }

    private fun handlePaidEvent(adValue: AdValue) {
        logger.debug { "onPaidEvent: currencyCode=${adValue.currencyCode}, precisionType=${adValue.precisionType}, valueMicros=${adValue.valueMicros}" }
        // This is gated on loadParams.networkImpressionAware, not on this adapter's
        // networkImpressionAware property. When no show listener is attached, the event is logged
        // as missing instead of being dropped silently.
        if (loadParams.networkImpressionAware) {
            // valueMicros is the value of one impression in millionths of a unit. Dividing by 1000
            // gives the value per thousand impressions in whole units, so 1_500 micros becomes
            // 1.5.
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(
                    adValue.valueMicros / 1_000f,
                    emptyMap(),
                )
            ) ?: AdEventReporter.logMissingListener(logger, "onPaidEvent")
        }
    }

    override fun load() {
        logger.log { "Adapter load() called" }

        val adViewContext = AdContextResolver.resolveContext(loadParams, activityWeakReference, applicationContext)
        val adView = AdManagerAdView(adViewContext)
        this.adView = adView

        // The when is exhaustive over BannerSize, so a new size fails to compile until it is
        // mapped here.
        val adSize = when (bannerSize) {
            BannerSize.Phone -> AdSize.BANNER
            BannerSize.Tablet -> AdSize.LEADERBOARD
            BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
        }
        adView.setAdSizes(adSize)
        adView.adUnitId = loadParams.adUnitId
        adView.adListener = adView.adListener

        // Keeps the banner's child views from taking focus from the host layout.
        if (loadParams.blockFocus) {
            adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        // Both listeners are attached before loadAd, so load and paid callbacks reach this
        // adapter.
        this.adView?.adListener = this.adListener
        this.adView?.onPaidEventListener = paidEventListener

        val adRequestBuilder = AdManagerAdRequest.Builder()
            .applyRequestParams(loadParams.requestParams)
            .setRequestAgent(loadParams.requestAgent)

        val extrasBundle = Bundle()
        AdConsentApplier.applyConsent(extrasBundle, loadParams.consent, activityWeakReference)
        // The extras bundle is only attached when consent handling wrote something into it.
        if (!extrasBundle.isEmpty) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extrasBundle)
        }

        val adRequest = adRequestBuilder.build()
        this.adView?.loadAd(adRequest)

        view = this.adView
    }

    override fun destroy() {
        logger.log { "Adapter destroy() called" }
        // Only the view is released; view and the listeners are not cleared.
        adView?.destroy()
    }
}
