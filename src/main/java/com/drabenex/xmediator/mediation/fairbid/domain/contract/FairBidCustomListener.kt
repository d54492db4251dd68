package com.drabenex.xmediator.mediation.fairbid.domain.contract

import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidResult

/**
 * Hears FairBid's events for one placement; a listener takes only the events of its ad type.
 */
interface FairBidCustomListener {
    fun onAvailable(fairBidResult: FairBidResult.Success)

    fun onUnavailable(fairBidResult: FairBidResult.Error)

    fun onShow(fairBidResult: FairBidResult.Success)

    fun onClick(placementId: String)

    fun onShowFailure(fairBidResult: FairBidResult.Error) = Unit

    fun onHide(placementId: String) = Unit

    fun onEarnReward(placementId: String) = Unit
}
