/*
 * Base for the FairBid ad-type managers. Each subclass installs FairBid's single listener for its
 * ad type and calls these methods. Each method looks up the listener registered for the event's
 * placement and wraps the event in a FairBidResult where one is needed. Registration and lookup
 * share a ConcurrentHashMap. An event for a placement with no registered listener is dropped
 * without notice.
 */
package com.drabenex.xmediator.mediation.fairbid.adapter

import com.drabenex.xmediator.mediation.fairbid.domain.contract.FairBidCustomListener
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidResult
import com.fyber.fairbid.ads.ImpressionData
import java.util.concurrent.ConcurrentHashMap

/**
 * FairBid has one listener per ad type; this hands its events to the listener registered for the
 * event's placement, one per placement.
 */
internal abstract class MediationListeners {
    private val listeners = ConcurrentHashMap<String, FairBidCustomListener>()

    fun isAlreadyRegistered(placementId: String): Boolean = listeners.containsKey(placementId)

    /**
     * Replaces any listener already registered for the placement, and isAlreadyRegistered lets a
     * caller check first.
     */
    fun registerMediationListener(placementId: String, listener: FairBidCustomListener) {
        listeners[placementId] = listener
    }

    fun unregisterMediationListener(placementId: String) {
        listeners.remove(placementId)
    }

    fun available(placementId: String, impressionData: ImpressionData) {
        listeners[placementId]?.onAvailable(FairBidResult.Success(placementId, impressionData))
    }

    fun unavailable(placementId: String) {
        // Both unavailable and showFailed report an Error with only a Reason, so no SDK error
        // detail is carried.
        listeners[placementId]?.onUnavailable(FairBidResult.Error(placementId, FairBidResult.Reason.UNAVAILABLE))
    }

    fun shown(placementId: String, impressionData: ImpressionData) {
        listeners[placementId]?.onShow(FairBidResult.Success(placementId, impressionData))
    }

    fun clicked(placementId: String) {
        listeners[placementId]?.onClick(placementId)
    }

    fun showFailed(placementId: String) {
        listeners[placementId]?.onShowFailure(FairBidResult.Error(placementId, FairBidResult.Reason.SHOW_FAILURE))
    }

    fun hidden(placementId: String) {
        listeners[placementId]?.onHide(placementId)
    }

    fun rewarded(placementId: String) {
        listeners[placementId]?.onEarnReward(placementId)
    }
}
