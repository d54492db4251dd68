/*
 * Adapts a banner that was already loaded as a bid into the core BannerAdapter. The view, the show
 * listener and destroy are those of its bid request. Loading issues no request; it only reports
 * whether the bid's ad was loaded.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class BannerAdapterImpl(params: BannerParams) : BannerAdapter {
    private val banner = params.banner

    override var loadListener: LoadableListener? = null

    override var view: View?
        get() = banner.maxBanner.view
        set(value) {
            banner.maxBanner.view = value
        }

    override var networkImpressionAware: Boolean
        get() = banner.maxBanner.networkImpressionAware
        set(value) {
            banner.maxBanner.networkImpressionAware = value
        }

    override var showListener: AdapterShowListener?
        get() = banner.maxBanner.showListener
        set(value) {
            banner.maxBanner.showListener = value
        }

    override fun load() {
        val ad = banner.loadedAd
        if (ad != null) {
            loadListener?.onLoaded(AdapterLoadInfo(ad.creativeId, ad.networkName))
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun destroy() {
        banner.maxBanner.destroy()
    }
}
