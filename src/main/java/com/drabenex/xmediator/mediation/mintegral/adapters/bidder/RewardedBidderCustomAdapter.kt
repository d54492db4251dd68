/*
 * Wraps the ad SDK's bid-based rewarded video handler behind the full-screen adapter interface.
 * Each load stores the reward id, creates a new handler for the placement and unit, attaches one
 * shared callback object and loads from the bid token. Show, isReady and destroy act on whatever
 * handler the last load created, so before any load they do nothing or return false. SDK callbacks
 * are forwarded to the load, show and reward listeners, which can be replaced or cleared at any
 * time through the setters.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

import android.app.Activity

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.mintegral
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoWithCodeListener

class RewardedBidderCustomAdapter : FullScreenCustomAdapter {
    private var rewardListener: RewardListener? = null
    private var loadListener: LoadableListener? = null
    private var showListener: AdapterShowListener? = null
    private var rewardId: String? = null

    /**
     * Replaced on every load; show, isReady, destroy and the load-success callback all read this
     * field.
     */
    var rewarded: MBBidRewardVideoHandler? = null

    override fun setLoadListener(loadListener: LoadableListener?) {
        this.loadListener = loadListener
    }

    override fun setShowListener(showListener: AdapterShowListener?) {
        this.showListener = showListener
    }

    override fun setRewardedListener(rewardListener: RewardListener?) {
        this.rewardListener = rewardListener
    }

    override fun load(activity: Activity, loadParams: MintegralLoadParams) {
        XMediatorLogger.debug(Category.mintegral, RewardedLoadMessage(loadParams))

        rewardId = loadParams.rewardId
        // The listener is attached before loadFromBid is called, so this load's callbacks reach
        // the shared listener below.
        rewarded = MBBidRewardVideoHandler(activity, loadParams.placementId, loadParams.unitId)
            .apply {
                setRewardVideoListener(listener)
                loadFromBid(loadParams.bidToken)
            }
    }

    override fun show() {
        XMediatorLogger.debug(Category.mintegral, RewardedBidderShowMessage)

        // The reward id is passed only when it has content; null, empty or whitespace-only ids use
        // the no-argument overload.
        if (rewardId.isNullOrBlank()) rewarded?.showFromBid() else rewarded?.showFromBid(rewardId)
    }

    override fun isReady(): Boolean {
        // Returns false when no load has run yet.
        return rewarded?.isBidReady ?: false
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.mintegral, RewardedBidderDestroyMessage)

        // Only detaches the callbacks from the current handler; the handler field itself is left
        // in place.
        rewarded?.setRewardVideoListener(null)
    }

    /**
     * Shared by every handler this adapter creates. Its methods read the listener fields when each
     * event arrives, so setter changes apply to later events.
     */
    private val listener: RewardVideoWithCodeListener = object : RewardVideoWithCodeListener {
        override fun onAdShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral, RewardedAdShowMessage(mBridgeIds))

            showListener?.onShowed()
        }

        override fun onEndcardShow(mBridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral, RewardedEndcardShowMessage(mBridgeIds))
        }

        override fun onVideoComplete(mBridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral, RewardedVideoCompleteMessage(mBridgeIds))
        }

        override fun onAdClose(mBridgeIds: MBridgeIds, rewardInfo: RewardInfo) {
            XMediatorLogger.debug(Category.mintegral, RewardedAdCloseMessage(mBridgeIds, rewardInfo))

            // A reward is granted only for a complete view and is reported before onDismissed.
            if (rewardInfo.isCompleteView) rewardListener?.onEarnReward()
            showListener?.onDismissed()
        }

        override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral, RewardedVideoAdClickedMessage(mBridgeIds))

            showListener?.onClicked()
        }

        override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.info(
                Category.mintegral,
                RewardedVideoLoadSuccessMessage(this@RewardedBidderCustomAdapter, mBridgeIds)
            )

            // Load success is signalled here, not in onLoadSuccess, and carries the current
            // handler's creative id, or null if there is no handler.
            loadListener?.onLoaded(AdapterLoadInfo(rewarded?.getCreativeIdWithUnitId()))
        }

        override fun onLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral, RewardedLoadSuccessMessage(mBridgeIds))
        }

        override fun onVideoLoadFailWithCode(mBridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.mintegral, RewardedVideoLoadFailMessage(code, message, mBridgeIds))

            // The SDK's code and message are passed into the load error unchanged.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, message = message))
        }

        override fun onShowFailWithCode(mBridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.mintegral, RewardedShowFailMessage(code, message, mBridgeIds))

            // Only the code reaches the show error; the message appears only in the log.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(code))
        }

    }
}
