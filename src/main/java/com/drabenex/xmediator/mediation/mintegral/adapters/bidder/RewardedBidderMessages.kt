/*
 * Each class is a function object that holds the values of one adapter event and turns them into
 * text when invoked. Values the Mintegral callback may pass as null are nullable here, and Kotlin
 * string templates print them as "null".
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

/*
 * Log texts of RewardedBidderCustomAdapter, each built only when it is logged.
 */

internal class RewardedLoadMessage(private val params: MintegralLoadParams) : () -> String {
    /**
     * The placement and unit are read from the load params only when the text is built.
     */
    override fun invoke() = "RewardedBidderCustomAdapter#load placement: ${params.placementId} unit: ${params.unitId}"
}

internal class RewardedAdShowMessage(private val ids: MBridgeIds) : () -> String {
    override fun invoke() = "RewardedBidderCustomAdapter#onAdShow $ids"
}

internal class RewardedEndcardShowMessage(private val ids: MBridgeIds?) : () -> String {
    override fun invoke() = "RewardedBidderCustomAdapter#onEndcardShow $ids"
}

internal class RewardedVideoCompleteMessage(private val ids: MBridgeIds?) : () -> String {
    override fun invoke() = "RewardedBidderCustomAdapter#onVideoComplete $ids"
}

internal class RewardedAdCloseMessage(private val ids: MBridgeIds, private val rewardInfo: RewardInfo) : () -> String {
    /**
     * Adds the reward info's isCompleteView flag to the ids.
     */
    override fun invoke() = "RewardedBidderCustomAdapter#onAdClose $ids complete view: ${rewardInfo.isCompleteView}"
}

internal class RewardedVideoAdClickedMessage(private val ids: MBridgeIds?) : () -> String {
    override fun invoke() = "RewardedBidderCustomAdapter#onVideoAdClicked $ids"
}

internal class RewardedVideoLoadSuccessMessage(
    private val adapter: RewardedBidderCustomAdapter,
    private val ids: MBridgeIds,
) : () -> String {
    /**
     * adapter.isReady() is called when the text is built, so the readiness logged is the adapter's
     * state at logging time, not at the moment of the callback.
     */
    override fun invoke() = "RewardedBidderCustomAdapter#onVideoLoadSuccess $ids ready: ${adapter.isReady()}"
}

internal class RewardedLoadSuccessMessage(private val ids: MBridgeIds) : () -> String {
    override fun invoke() = "RewardedBidderCustomAdapter#onLoadSuccess $ids"
}

/**
 * The code and message come from the load failure callback; a null message or ids prints as
 * "null".
 */
internal class RewardedVideoLoadFailMessage(private val code: Int, private val message: String?, private val ids: MBridgeIds?) : () -> String {
    override fun invoke() = "RewardedBidderCustomAdapter#onVideoLoadFail $ids code: $code message: $message"
}

/**
 * Same shape as the load failure text, for a failed show.
 */
internal class RewardedShowFailMessage(private val code: Int, private val message: String?, private val ids: MBridgeIds?) : () -> String {
    override fun invoke() = "RewardedBidderCustomAdapter#onShowFail $ids code: $code message: $message"
}
