/*
 * Shows an AppLovin banner inside the mediation layer. load() builds an AppLovinAdView for the
 * zone and size, wires three listeners, starts the request and then exposes the view. The SDK's
 * callbacks go to loadListener for load outcomes and to showListener for fullscreen open, close,
 * display failure and clicks. Both listeners are nullable, so events that arrive before they are
 * set are dropped. destroy() releases the view created by the latest load.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AppLovinBannerAdapter(
    private val appLovinSdk: AppLovinSdk,
    private val loadParams: ZoneId,
    private val context: Context,
    private val bannerSize: BannerSize,
) : BannerAdapter {

    /**
     * Null until load() runs; the safe call in destroy() makes it do nothing on an adapter that
     * never loaded.
     */
    private var adView: AppLovinAdView? = null

    override var loadListener: LoadableListener? = null
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware = false

    override fun destroy() {
        XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner onDestroy zoneId: ${loadParams.value}" }
        adView?.destroy()
    }

    override fun load() {
        XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner onLoaded zoneId: ${loadParams.value}" }
        // The banner size picks the AppLovin ad size: Phone gives BANNER, Tablet gives LEADER and
        // Mrec gives MREC. The when has no else branch, so adding a BannerSize value stops this
        // from compiling until a mapping is added.
        adView = AppLovinAdView(
            appLovinSdk, when (bannerSize) {
                BannerSize.Phone -> AppLovinAdSize.BANNER
                BannerSize.Tablet -> AppLovinAdSize.LEADER
                BannerSize.Mrec -> AppLovinAdSize.MREC
            }, loadParams.value, context
        ).apply {
            // A generated id gives the view an id that does not clash with resource ids in the
            // view hierarchy.
            id = View.generateViewId()
            setAdLoadListener(adLoadListener)
            setAdViewEventListener(adViewEventListener)
            setAdClickListener(adClickListener)
            // The listeners are attached before loadNextAd so that no callback of this request is
            // missed.
            loadNextAd()
        }
        view = adView
    }

    /**
     * It is declared after load() but is initialized during construction, so it is already set
     * when load() attaches it.
     */
    private val adLoadListener = object : AppLovinAdLoadListener {

        override fun adReceived(ad: AppLovinAd) {
            XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner adReceived zoneId: ${ad.zoneId}" }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        // The raw AppLovin error code is passed through unchanged inside RequestFailed.
        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner failedToReceiveAd errorCode: $errorCode" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
        }
    }

    private val adViewEventListener = object : AppLovinAdViewEventListener {

        override fun adClosedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
            XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner adClosedFullscreen zoneId: ${ad.zoneId}" }
            showListener?.onDismissed()
        }

        override fun adFailedToDisplay(
            ad: AppLovinAd, adView: AppLovinAdView, code: AppLovinAdViewDisplayErrorCode,
        ) {
            // The display error code is only logged; the show listener receives a generic
            // ShowFailed.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed())
            XMediatorLogger.warning(LogCategories.applovinCategory) { "adFailedToDisplay: ${code.name}" }
        }

        // Leaving the application is only logged and is not forwarded to any listener.
        override fun adLeftApplication(ad: AppLovinAd, adView: AppLovinAdView) =
            XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner adLeftApplication zoneId: ${ad.zoneId}" }

        override fun adOpenedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
            XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner adOpenedFullscreen zoneId: ${ad.zoneId}" }
            showListener?.onShowed()
        }
    }

    private val adClickListener = AppLovinAdClickListener(::onBannerClicked)

    private fun onBannerClicked(ad: AppLovinAd) {
        XMediatorLogger.debug(LogCategories.applovinCategory) { "Banner onClicked zoneId: ${ad.zoneId}" }
        showListener?.onClicked()
    }
}
