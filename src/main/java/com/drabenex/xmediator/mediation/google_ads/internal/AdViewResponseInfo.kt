/*
 * Returns the banner AdView's formatted response info, or null when absent.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class AdViewResponseInfo(
    private val ad: GoogleBannerBidderAdapter
) : () -> Any? {

    override fun invoke(): Any? = ad.adView?.responseInfo?.format()
}
