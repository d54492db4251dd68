package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

/**
 * The bid slot that a client-side bidder bids for.
 */
data class BidderConfiguration(val bidSlot: BidSlot)

/**
 * The bid slot of a banner bid, and the banner's size.
 */
data class BannerBidderConfiguration(val bidSlot: BidSlot, val bannerSize: BannerSize)
