/*
 * Requests an APS bid tagged with the MAX network and passes both success and failure to a MAX
 * mediation class through reflection. Before any request is made, ApsMaxUsedSlotIds checks the
 * slot id, and a rejected slot returns Skipped at once without loading. getBids otherwise suspends
 * in wrapCallback until the DTBAdCallback resumes the continuation. Every outcome resumes with a
 * Skipped error, so the MAX side, not the caller, receives the actual response or error.
 */
package com.drabenex.xmediator.mediation.aps.metamediation

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.aps
import com.drabenex.xmediator.mediation.aps.utils.setConsentConfiguration
import kotlin.coroutines.coroutineContext

internal class ApsMaxClientBidderAdapter(
    private val bid: BidSlot,
    private val adSize: DTBAdSize,
    private val consent: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        XMediatorLogger.debug(Category.aps) { "Max Mediation - ApsBidderAdapter:getBids slotId:${bid.bidID}" }
        // When the check fails, no DTBAdRequest is built, and the caller gets Skipped naming the
        // slot id.
        if(ApsMaxUsedSlotIds.canUseSlotId(bid.bidID).not()) {
            return error(AdapterLoadError.Skipped("Slot Id ${bid.bidID} was already used"))
        }

        return wrapCallback(coroutineContext) { continuation ->
            val dtbAdRequest = DTBAdRequest(
                DTBAdNetworkInfo(
                    DTBAdNetwork.MAX
                )
            )

            // Consent is set on the size before the size is attached to the request and before
            // loadAd starts the fetch.
            adSize.setConsentConfiguration(consent)
            dtbAdRequest.setSizes(adSize)
            // A slot with no bid type defaults to VAST.
            dtbAdRequest.loadAd(createCallback(continuation, bid.bidType ?: BidType.VAST))
        }
    }

    private fun createCallback(
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
        bidType: BidType
    ): DTBAdCallback = object : DTBAdCallback {
        override fun onSuccess(response: DTBAdResponse) {
            XMediatorLogger.info(Category.aps) { "Max Mediation - Loaded slotId ${bid.bidID}" }
            sendResponseToMaxMediation("setAdResponse", bid.bidID, response)
            continuation.resume(error(AdapterLoadError.Skipped("Max Mediation will handle APS response")))
        }

        override fun onFailure(adError: AdError) {
            XMediatorLogger.info(Category.aps) {
                "Max Mediation - Failed to load slotId ${bid.bidID}. Error: [code=${adError.code}, message=${adError.message}]"
            }
            // Unlike the LevelPlay adapter, failures are forwarded too, through setAdError, so the
            // MAX side sees both outcomes.
            sendResponseToMaxMediation("setAdError", bid.bidID, adError)
            continuation.resume(error(AdapterLoadError.Skipped("Max Mediation will handle APS error")))
        }
    }

    // Hands the APS result to the MAX mediation adapter, looked up by reflection.
    private fun sendResponseToMaxMediation(methodName: String, slotId: String, response: Any) {
        // Throwable is caught so that a missing MAX class or a failure in the invoked method only
        // logs a warning, and the callback still resumes the continuation.
        try {
            val clazz = Class.forName("com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS")
            // getMethod matches parameter types exactly, so the target must declare (String,
            // Object); this one signature accepts both a DTBAdResponse and an AdError.
            val method = clazz.getMethod(methodName, String::class.java, Any::class.java)
            method.invoke(null, slotId, response)
        } catch (e: Throwable) {
            XMediatorLogger.warning(Category.aps) { "Max Mediation - Could not notify to APS in MAX adapter. Error: ${e.message}" }
        }
    }
}
