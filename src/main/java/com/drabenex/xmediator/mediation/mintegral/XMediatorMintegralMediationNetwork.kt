package com.drabenex.xmediator.mediation.mintegral

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager

/**
 * The Mintegral network; its bidder token is what the server bids with for this device.
 */
class XMediatorMintegralMediationNetwork(context: Context) {
    internal val bidderTokenProviderCache = BidderTokenProviderCache(context.applicationContext)
}

/**
 * Asks Mintegral for the device's bidder token until it has one, then keeps it.
 */
internal class BidderTokenProviderCache(private val context: Context) {
    private var token: String? = null

    @Synchronized
    fun fetchBidderToken(): String? = token ?: BidManager.getBuyerUid(context)?.also { token = it }
}
