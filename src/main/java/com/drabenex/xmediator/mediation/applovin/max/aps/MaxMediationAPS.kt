package com.drabenex.xmediator.mediation.applovin.max.aps

/**
 * Holds the Amazon APS result for each slot until the MAX ad of that slot loads; the APS bidder
 * hands results in by reflection. A result goes to MAX as a local extra parameter.
 */
object MaxMediationAPS {
    private val responses = mutableMapOf<String, Pair<String, Any>>()

    @JvmStatic
    @Synchronized
    fun setAdResponse(slotId: String, response: Any) {
        responses[slotId] = "amazon_ad_response" to response
    }

    @JvmStatic
    @Synchronized
    fun setAdError(slotId: String, error: Any) {
        responses[slotId] = "amazon_ad_error" to error
    }

    /**
     * The slot's result, which is used once.
     */
    @Synchronized
    fun popResponseFor(slotId: String): Pair<String, Any>? = responses.remove(slotId)
}
