/*
 * Wraps an AppLovin MAX banner view so it can be loaded and embedded as a mediation banner.
 * createBanner maps the requested size to a MAX format, builds the view, wires one listener for
 * both ad and revenue callbacks, sets the initial auto-refresh state and then loads. Load results
 * go to the BannerLoadListener given to createBanner, while clicks, display failures and paid
 * revenue go to showListener. The view calls back into this class on attach, detach and visibility
 * changes, so auto-refresh can follow whether the banner is on screen.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

internal class BannerBidRequest(
    private val adUnitId: String,
    private val placement: String?,
    private val bannerSize: BannerSize,
    private val activity: Activity,
    private val appLovinSdk: AppLovinSdk,
    private val category: Category,
    private val localExtraParams: Map<String, Any?>,
    private val maxEnableAutoRefresh: Boolean,
    private val fixAutoRefresh: Boolean,
) : Loadable, Embeddable {

    /**
     * Null until createBanner runs, so load and destroy do nothing before that.
     */
    private var adView: BannerView? = null
    private var listener: BannerLoadListener? = null
    override var loadListener: LoadableListener? = null
    override var networkImpressionAware: Boolean = true
    override var showListener: AdapterShowListener? = null
    override var view: View? = null

    fun createBanner(listener: BannerLoadListener) {
        this.listener = listener

        // Mrec maps to MREC, Tablet to LEADER, and Phone or any other size to BANNER.
        val adFormat =
            when (bannerSize) {
                BannerSize.Mrec -> MaxAdFormat.MREC
                BannerSize.Tablet -> MaxAdFormat.LEADER
                BannerSize.Phone -> MaxAdFormat.BANNER
                else -> MaxAdFormat.BANNER
            }

        BannerView(adUnitId, adFormat, appLovinSdk, activity)
            .apply {
                BannerAdListener().let {
                    setListener(it)
                    setRevenueListener(it)
                }
                placement?.let {
                    setPlacement(it)
                }
                // Assigned before the auto-refresh calls below, because updateAutoRefresh and
                // stopAutoRefresh reach the view through adView.
                adView = this
                // With fixAutoRefresh, the banner starts paused and updateAutoRefresh later
                // resumes it from attach and visibility events. Without it, refresh is only ever
                // stopped here, when maxEnableAutoRefresh is false.
                if (fixAutoRefresh) {
                    setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                    updateAutoRefresh(false)
                } else {
                    if (!maxEnableAutoRefresh) {
                        setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                        XMediatorLogger.debug(category) { "${describe()} - stop autorefresh" }
                        adView?.stopAutoRefresh()
                    }
                }
                // Set last, so lifecycle callbacks that fire before this point do not touch
                // auto-refresh.
                owner = this@BannerBidRequest
            }.also { view = adView }

        // Runs only after the listener, placement and refresh settings are in place, so the first
        // request already carries them.
        load()
    }

    override fun destroy() {
        // Tearing down the MAX view depends on a network-wide flag; when it is off, the view is
        // left alive.
        if (XMediatorMaxMediationNetwork.destroyBanner) {
            XMediatorLogger.debug(category) { "${describe()} destroy" }
            adView?.destroy()
        }
    }

    override fun load() {
        // Local extras are applied again on every load, just before loadAd, so each request
        // carries the full map.
        localExtraParams.forEach { (key, extraParam) ->
            adView?.setLocalExtraParameter(key, extraParam)
        }
        adView?.loadAd()
    }

    /**
     * Does nothing unless fixAutoRefresh is set. A stop happens whenever enable is false, but a
     * start also needs maxEnableAutoRefresh. For example, with maxEnableAutoRefresh false and
     * enable true, nothing changes and refresh stays paused.
     */
    internal fun updateAutoRefresh(enable: Boolean) {
        if (fixAutoRefresh) {
            if(maxEnableAutoRefresh && enable) {
                XMediatorLogger.debug(category) { "${describe()} - start autorefresh" }
                adView?.startAutoRefresh()
            } else if(!enable){
                XMediatorLogger.debug(category) { "${describe()} - stop autorefresh" }
                adView?.stopAutoRefresh()
            }
        }
    }

    internal fun describe(): String = "bid id:  $adUnitId ad type: Banner"

    /**
     * Receives the load outcome of createBanner; loadListener is never called by this class.
     */
    internal interface BannerLoadListener {
        fun onLoaded(ad: MaxAd)
        fun onFailedToLoad(error: AdapterLoadError.RequestFailed)
    }
    private class BannerView(adUnit: String, maxAdFormat: MaxAdFormat, appLovinSdk: AppLovinSdk, context: Activity) :
        MaxAdView(adUnit, maxAdFormat, appLovinSdk, context) {

        /**
         * Points back to the request so view lifecycle events can drive its auto-refresh state.
         */
        var owner : BannerBidRequest? = null

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            owner?.updateAutoRefresh(true)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            owner?.updateAutoRefresh(false)
        }

        override fun onVisibilityChanged(changedView: View, visibility: Int) {
            super.onVisibilityChanged(changedView, visibility)
            // Any visibility other than VISIBLE, such as INVISIBLE or GONE, counts as hidden and
            // stops refresh.
            owner?.updateAutoRefresh(visibility == VISIBLE)
        }
    }

    /**
     * A single inner instance handles both ad events and revenue events, with access to the outer
     * listeners.
     */
    private inner class BannerAdListener : MaxAdViewAdListener, MaxAdRevenueListener {
        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdClicked" }
            showListener?.onClicked()
        }

        override fun onAdCollapsed(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdCollapsed" }
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) {
                "${describe()} onAdDisplayFailed with error: ${AdRevenueExtractor.errorDescription(error)}"
            }
            // MAX's error code and message are passed on unchanged as a show failure.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code, error.message))
        }

        override fun onAdDisplayed(ad: MaxAd) {
            // Not used for banners
        }

        override fun onAdExpanded(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdExpanded" }
        }

        override fun onAdHidden(ad: MaxAd) {
            // Not used for banners
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            XMediatorLogger.info(category) {
                "${describe()} onAdLoadFailed with error: ${AdRevenueExtractor.errorDescription(error)}"
            }
            // The waterfall is also logged under its own category, apart from the per-request log.
            XMediatorLogger.info(category = Category.maxWaterfallCategory, message = { "Failed: ${error.waterfall}" })
            // Forwards MAX's code, message and the mediated network's message as a request
            // failure.
            listener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    error.code,
                    error.message,
                    error.mediatedNetworkErrorMessage
                )
            )
        }

        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) {
                "${describe()} - Loaded  with bidInfo: ${AdRevenueExtractor.bidInfo(ad)}"
            }
            XMediatorLogger.info(category = Category.maxWaterfallCategory, message = { "Load: ${ad.waterfall}" })
            listener?.onLoaded(ad)
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) {
                "${describe()} - onAdRevenuePaid  with bidInfo: ${AdRevenueExtractor.bidInfo(ad)}"
            }
            // Paid revenue counts as the network impression, and the name of the network that
            // served the ad is added as extra data.
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(
                    revenue = AdRevenueExtractor.revenue(ad),
                    extraData = mapOf("reported_sub_network" to ad.networkName)
                )
            )
        }
    }
}
