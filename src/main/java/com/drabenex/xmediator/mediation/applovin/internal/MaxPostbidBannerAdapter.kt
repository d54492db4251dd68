/*
 * Exposes a BannerBidRequest as a BannerAdapter. The listener properties read and write straight
 * through to the request, and destroy delegates to it. Loading asks the request to create its
 * banner with a callback that reports to the request's loadListener.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxPostbidBannerAdapter(private val banner: BannerBidRequest) : BannerAdapter {
    /**
     * This value is captured at construction and replaced after a successful load.
     */
    override var view: View? = banner.view
    override var networkImpressionAware: Boolean = banner.networkImpressionAware

    override var loadListener: LoadableListener?
        get() = banner.loadListener
        set(value) {
            banner.loadListener = value
        }

    override var showListener: AdapterShowListener?
        get() = banner.showListener
        set(value) {
            banner.showListener = value
        }

    override fun destroy() {
        banner.destroy()
    }

    override fun load() {
        banner.createBanner(
            object : BannerBidRequest.BannerLoadListener {
                override fun onLoaded(ad: MaxAd) {
                    // Read again before the listener hears of the load, so it sees the loaded
                    // view rather than the one captured at construction.
                    view = banner.view
                    // Besides creative id and network name, the load info carries the ad's eCPM
                    // under "reported_ecpm".
                    banner.loadListener?.onLoaded(
                        AdapterLoadInfo(
                            ad.creativeId,
                            ad.networkName,
                            mapOf("reported_ecpm" to ad.ecpm())
                        )
                    )
                }

                // Passes the RequestFailed from the request through unchanged.
                override fun onFailedToLoad(error: AdapterLoadError.RequestFailed) {
                    banner.loadListener?.onFailedToLoad(error)
                }
            }
        )
    }
}
