package com.drabenex.xmediator.mediation.levelplay.aps

import com.ironsource.mediationsdk.IronSource
import org.json.JSONObject

/**
 * Holds the Amazon APS bid of each slot until a LevelPlay ad of that slot loads; the APS bidder
 * hands bids in by reflection. A bid reaches LevelPlay as APS network data, keyed by ad format.
 */
object LevelPlayMediationAPS {
    private val bids = mutableMapOf<String, Pair<String, JSONObject>>()

    @JvmStatic
    fun setBannerResponse(slotId: String, data: JSONObject) = store(slotId, "banner", data)

    @JvmStatic
    fun setInterstitialResponse(slotId: String, data: JSONObject) = store(slotId, "interstitial", data)

    @JvmStatic
    fun setRewardedResponse(slotId: String, data: JSONObject) = store(slotId, "rewarded", data)

    @Synchronized
    private fun store(slotId: String, format: String, data: JSONObject) {
        bids[slotId] = format to data
    }

    /**
     * Hands the slot's bid to LevelPlay, once; without a slot or a bid nothing is sent.
     */
    @Synchronized
    fun setLevelPlayAPSNetworkDataFor(slotId: String?) {
        val (format, data) = bids.remove(slotId ?: return) ?: return
        IronSource.setNetworkData("APS", JSONObject().put(format, data))
    }
}
