/*
 * Forwards FairBid's global interstitial events to the per-placement listeners of
 * MediationListeners, and sets the SDK listener in init when the object is first used. On
 * availability it fetches the placement's impression data before reporting it.
 */
package com.drabenex.xmediator.mediation.fairbid.adapter

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.interstitial.InterstitialListener

internal object InterstitialManager : MediationListeners() {
    init {
        Interstitial.setInterstitialListener(object : InterstitialListener {
            override fun onAvailable(placementId: String) = available(placementId, Interstitial.getImpressionData(placementId))

            override fun onUnavailable(placementId: String) = unavailable(placementId)

            override fun onShow(placementId: String, impressionData: ImpressionData) = shown(placementId, impressionData)

            override fun onClick(placementId: String) = clicked(placementId)

            // The impression data of a failed show is dropped, and only the placement goes on.
            override fun onShowFailure(placementId: String, impressionData: ImpressionData) = showFailed(placementId)

            override fun onHide(placementId: String) = hidden(placementId)
        })
    }
}
