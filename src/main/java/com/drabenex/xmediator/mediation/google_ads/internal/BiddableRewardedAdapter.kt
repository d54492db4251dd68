package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.google.android.gms.ads.OnUserEarnedRewardListener

/**
 * Shows an ad already held by biddableAd; readiness, show and destroy all go through
 * biddableAd.rewardedAd.
 */
internal class BiddableRewardedAdapter(
    internal val placementId: String,
    internal val adUnitId: String?,
    internal val biddableAd: GoogleRewardedBidderAdapter,
    internal val logger: AdapterLogger,
    internal val responseStore: KeyValueStore<BidderAdapterResponse>?
) : RewardedAdapter() {
    override fun isReady(): Boolean = biddableAd.rewardedAd != null

    override fun onDestroy() {
        // Detach the callback before dropping the ad, so a later SDK event is not reported through
        // this adapter.
        biddableAd.rewardedAd?.fullScreenContentCallback = null
        biddableAd.rewardedAd = null
    }

    override fun onShowed(activity: Activity) {
        // The callback must be set before show(), or the showed and impression events are lost.
        biddableAd.rewardedAd?.fullScreenContentCallback = RewardedFullScreenCallback(this)
        biddableAd.rewardedAd?.show(activity, createRewardListener())
    }

    override fun onLoad() {
        // With a store, a placement with no stored response fails as ALREADY_USED. Without a
        // store, load always reports success and no request is made here.
        if (responseStore != null && responseStore.get(placementId) == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "ALREADY_USED"))
            return
        }
        loadListener?.onLoaded(AdapterLoadInfo(creativeId = adUnitId))
        responseStore?.contains(placementId)
    }

    fun createRewardListener(): OnUserEarnedRewardListener {
        return OnUserEarnedRewardListener {
            logger.log(RewardEarnedLogMessage)
            notifyRewardEarned(logger)
        }
    }

    private object RewardEarnedLogMessage : () -> Any {
        override fun invoke(): Any = "onUserEarnedReward"
    }
}
