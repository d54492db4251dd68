/*
 * Supplies the fixed log text for the interstitial bidder's show call made from a bid.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

internal object InterstitialBidderShowFromBidMessage : () -> String {

    override fun invoke(): String = "InterstitialBidderCustomAdapter#show (fromBid)"
}
