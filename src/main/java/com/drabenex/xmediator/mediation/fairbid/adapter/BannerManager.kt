/*
 * Forwards FairBid's global banner events to the per-placement listeners of MediationListeners.
 * The SDK listener is set in init, when the object is first accessed. A load reports available
 * with the placement's impression data, and an error reports unavailable.
 */
package com.drabenex.xmediator.mediation.fairbid.adapter

import com.fyber.fairbid.ads.Banner
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.banner.BannerError
import com.fyber.fairbid.ads.banner.BannerListener

internal object BannerManager : MediationListeners() {
    init {
        Banner.setBannerListener(object : BannerListener {
            override fun onLoad(placementId: String) = available(placementId, Banner.getImpressionData(placementId))

            override fun onError(placementId: String, error: BannerError) = unavailable(placementId)

            override fun onShow(placementId: String, impressionData: ImpressionData) = shown(placementId, impressionData)

            override fun onClick(placementId: String) = clicked(placementId)

            // Request starts reach no listener.
            override fun onRequestStart(placementId: String, requestId: String) = Unit
        })
    }
}
