/*
 * Forwards FairBid's global rewarded events to the per-placement listeners of MediationListeners,
 * with the SDK listener installed in init on first use. It maps the same events as the
 * interstitial manager, plus completion.
 */
package com.drabenex.xmediator.mediation.fairbid.adapter

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Rewarded
import com.fyber.fairbid.ads.rewarded.RewardedListener

internal object RewardedManager : MediationListeners() {
    init {
        Rewarded.setRewardedListener(object : RewardedListener {
            override fun onAvailable(placementId: String) = available(placementId, Rewarded.getImpressionData(placementId))

            override fun onUnavailable(placementId: String) = unavailable(placementId)

            override fun onShow(placementId: String, impressionData: ImpressionData) = shown(placementId, impressionData)

            override fun onClick(placementId: String) = clicked(placementId)

            override fun onShowFailure(placementId: String, impressionData: ImpressionData) = showFailed(placementId)

            override fun onHide(placementId: String) = hidden(placementId)

            // A completion without a reward reaches no listener, and rewarded is called only when
            // userRewarded is true.
            override fun onCompletion(placementId: String, userRewarded: Boolean) {
                if (userRewarded) rewarded(placementId)
            }
        })
    }
}
