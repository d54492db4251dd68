/*
 * Helpers for the FairBid postbid adapter: a log category, the eCPM read from FairBid impression
 * data and its conversion to impression info, banner size and dp mapping, and a price-floored
 * request. The eCPM is read through one property, and the JvmName functions expose it and the
 * category to Java.
 */
package com.drabenex.xmediator.mediation.fairbid.utils

import android.content.res.Resources
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.utils.logging.Category
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.RequestOptions
import com.fyber.fairbid.ads.banner.BannerSize as FairBidBannerSize
import kotlin.math.roundToInt

internal val Category.Companion.fairBidPostbid: Category get() = Category("NW-FAIRBID-POB")

@JvmName("fairBidPostbidCategory")
internal fun Category.Companion.getFairBidPostbid(): Category = fairBidPostbid

/**
 * The impression's eCPM, which FairBid gives as its net payout.
 */
internal val ImpressionData.ecpm: Double get() = netPayout

@JvmName("ecpmOf")
internal fun ImpressionData.getEcpm(): Double = ecpm

@JvmName("ecpmOfImpression")
internal fun getEcpm(impressionData: ImpressionData): Double = impressionData.ecpm

internal fun ImpressionData.toAdapterImpressionInfo() =
    AdapterImpressionInfo(ecpm.toFloat(), mapOf("reported_sub_network" to demandSource))

/**
 * Only Mrec maps to MREC, and every other size becomes SMART.
 */
internal fun BannerSize.toFairBidBannerSize(): FairBidBannerSize =
    if (this == BannerSize.Mrec) FairBidBannerSize.MREC else FairBidBannerSize.SMART

/**
 * Uses the system display density. At 2.625, 50 dp gives 131.25, which rounds to 131 px.
 */
internal fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * The floor string goes to FairBid as is, under floor_price, with no parsing.
 */
internal object RequestOptionsExtensions {
    /**
     * A request that FairBid fills only at this price (CPM) or more.
     */
    fun withPriceFloor(priceFloor: String): RequestOptions =
        RequestOptions().apply { setCustomParameters(mapOf("floor_price" to priceFloor)) }
}
