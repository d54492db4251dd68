package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

/**
 * Fixed log text, typed as a () -> String so it can be passed as a message supplier.
 */
internal object RewardedBidderDestroyMessage : () -> String {
    override fun invoke(): String = "RewardedBidderCustomAdapter#destroy"
}
