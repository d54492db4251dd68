/*
 * Loads and shows AppLovin interstitials for one zone id, keeping received ads in a
 * companion-level AdCache so that every adapter instance for that zone shares one queue. onLoad
 * registers the zone, then either reports an ad already in the queue or asks the SDK for the next
 * one, which LoadListener appends. onShowed takes the head of the queue, renders it through
 * DisplayListener and releases the zone. Every read or write of a zone's queue happens while
 * holding the adCache lock.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

internal class AppLovinInterstitialAdapter(
    val context: Context,
    val appLovinSdk: AppLovinSdk,
    val loadParams: AppLovinLoadParams
) : InterstitialAdapter() {

    /**
     * True while this instance holds the zone registration returned by adCache.register; it gates
     * release, so only an instance whose register succeeded ever calls release.
     */
    private var wasAdded = false

    companion object {
        // Preloaded ads per zone id, shared by all adapter instances
        private val adCache = AdCache()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.appLovin) { "onLoaded zoneId: ${loadParams.zoneId}" }
        // A false result means the zone is already registered, and the load fails with
        // ALREADY_LOADED instead of sending a second SDK request.
        wasAdded = adCache.register(loadParams.zoneId)
        if (wasAdded) {
            XMediatorLogger.debug(Category.appLovin) { "zoneId: ${loadParams.zoneId} was added" }
            // The !! requires the zone to have an entry in preloadedAds by now; an ad left in the
            // queue by an earlier load is reported at once, with no new request.
            val hasCachedAd = synchronized(adCache) {
                adCache.preloadedAds[loadParams.zoneId]!!.queue.isNotEmpty()
            }
            if (!hasCachedAd) {
                appLovinSdk.adService.loadNextAdForZoneId(loadParams.zoneId, LoadListener())
                XMediatorLogger.debug(Category.appLovin) { "loadNextAdForZoneId: ${loadParams.zoneId}" }
            } else {
                loadListener?.onLoaded()
                XMediatorLogger.debug(Category.appLovin) { "preloadedAds hasAd for zoneId: ${loadParams.zoneId}" }
            }
        } else {
            XMediatorLogger.debug(Category.appLovin) { "zoneId: ${loadParams.zoneId} already loaded" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.appLovin) { "onShowed zoneId: ${loadParams.zoneId}" }
        // poll removes the head ad from the shared queue, so each ad is shown once; a null result
        // means nothing is queued and the show fails with NO_LONGER_AVAILABLE.
        val ad = synchronized(adCache) {
            adCache.preloadedAds[loadParams.zoneId]!!.queue.poll()
        }
        if (ad != null) {
            XMediatorLogger.debug(Category.appLovin) { "showAndRender zoneId: ${ad.zoneId} type: ${ad.type}" }
            // One DisplayListener acts as both display and click listener, forwarding shown,
            // clicked and dismissed events to this adapter's showListener.
            DisplayListener(this).let {
                AppLovinInterstitialAd.create(appLovinSdk, context).apply {
                    setAdDisplayListener(it)
                    setAdClickListener(it)
                }.showAndRender(ad)
            }
            XMediatorLogger.debug(Category.appLovin) { "Early release of zoneId ${loadParams.zoneId}" }
            // The zone is released as soon as rendering starts, not in onDestroy; clearing
            // wasAdded afterwards stops onDestroy from releasing it a second time.
            if (wasAdded) {
                adCache.release(loadParams.zoneId)
            }
            wasAdded = false
        } else {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(null, "NO_LONGER_AVAILABLE"))
            XMediatorLogger.debug(Category.appLovin) { "ShowFailed zoneId: ${loadParams.zoneId} NO_LONGER_AVAILABLE" }
        }
    }

    /**
     * Ready means at least one ad is queued for the zone, whichever instance loaded it.
     */
    override fun isReady(): Boolean {
        return synchronized(adCache) {
            adCache.preloadedAds[loadParams.zoneId]!!.queue.isNotEmpty()
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.appLovin) { "onDestroy zoneId: ${loadParams.zoneId} wasAdded: $wasAdded" }
        if (wasAdded) {
            adCache.release(loadParams.zoneId)
        }
    }

    /**
     * Declared inner so it can reach loadParams and this adapter's loadListener; a received ad is
     * queued under the adapter's zone id, not the ad's own, before onLoaded fires.
     */
    inner class LoadListener : AppLovinAdLoadListener {

        override fun adReceived(appLovinAd: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "adReceived zoneId: ${appLovinAd.zoneId}" }

            synchronized(adCache) {
                adCache.preloadedAds[loadParams.zoneId]!!.queue.offer(appLovinAd)
            }
            loadListener?.onLoaded()
        }

        /**
         * The SDK error code is passed on in RequestFailed and nothing is queued.
         */
        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.appLovin) { "failedToReceiveAd errorCode: $errorCode" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code = errorCode))
        }
    }

    /**
     * Holds the adapter only weakly, so the rendered ad's listeners do not keep it alive; events
     * that arrive after the adapter is collected are dropped.
     */
    class DisplayListener(adapter: AppLovinInterstitialAdapter) :
        AppLovinAdDisplayListener,
        AppLovinAdClickListener {

        private val adapterRef = WeakReference(adapter)

        override fun adClicked(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.appLovin) { "adClicked zoneId: ${ad?.zoneId}" }

            adapterRef.get()?.showListener?.onClicked()
        }

        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "adDisplayed zoneId: ${ad.zoneId}" }

            adapterRef.get()?.showListener?.onShowed()
        }

        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "adHidden zoneId: ${ad.zoneId}" }

            adapterRef.get()?.showListener?.onDismissed()
        }
    }
}
