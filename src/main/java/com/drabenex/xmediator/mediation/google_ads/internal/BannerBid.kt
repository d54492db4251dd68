/*
 * Pairs a loaded banner view with the bidder response that produced it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.google.android.gms.ads.AdView

class BannerBid(val view: AdView, val bidderAdapterResponse: BidderAdapterResponse)
