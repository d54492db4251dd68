/*
 * Requests an APS bid tagged with the LevelPlay network and passes a successful result to a
 * LevelPlay mediation class through reflection, not back to the caller. getBids suspends inside
 * wrapCallback until the DTBAdCallback resumes the continuation. Both success and failure resume
 * with a Skipped error, so this adapter never returns a bid response itself. On success,
 * sendResponseToLevelPlayMediation builds a JSON payload and chooses a static setter by ad type,
 * adding the banner dimensions when needed.
 */
package com.drabenex.xmediator.mediation.aps.metamediation

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.aps
import com.drabenex.xmediator.mediation.aps.utils.setConsentConfiguration
import org.json.JSONObject
import kotlin.coroutines.coroutineContext

internal class ApsLevelPlayClientBidderAdapter(
    private val adType: AdType,
    private val bid: BidSlot,
    private val adSize: DTBAdSize,
    private val consent: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        return wrapCallback(coroutineContext) { continuation ->
            val dtbAdRequest = DTBAdRequest(
                DTBAdNetworkInfo(
                    DTBAdNetwork.UNITY_LEVELPLAY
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
            XMediatorLogger.info(Category.aps) { "${adType.name} LevelPlay Mediation - Loaded slotId ${bid.bidID}" }
            sendResponseToLevelPlayMediation(adType, adSize, bid.bidID, response)
            // Resuming with Skipped keeps this bid out of the caller's result, so the bid reaches
            // LevelPlay only through the reflective call on the line above.
            continuation.resume(error(AdapterLoadError.Skipped("LevelPlay Mediation will handle APS response")))
        }

        override fun onFailure(adError: AdError) {
            XMediatorLogger.info(Category.aps) {
                "${adType.name} LevelPlay Mediation - Failed to load slotId ${bid.bidID}. Error: [code=${adError.code}, message=${adError.message}]"
            }
            // Unlike onSuccess, nothing is forwarded to LevelPlay here; the failure is only logged
            // and reported as Skipped.
            continuation.resume(error(AdapterLoadError.Skipped("APS returned error")))
        }
    }

    // Hands the APS bid to the LevelPlay mediation adapter, looked up by reflection.
    private fun sendResponseToLevelPlayMediation(
        adType: AdType,
        adSize: DTBAdSize,
        slotId: String,
        dtbAdResponse: DTBAdResponse
    ) {
        // Throwable is caught so that a missing class, a missing method or an exception raised
        // inside the invoked method is only logged, and the callback still resumes the
        // continuation afterward.
        try {
            val data = JSONObject().apply {
                put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse))
                put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse))
                put("uuid", slotId)
            }
            // The when covers every AdType, so it yields a method name in all cases; apply changes
            // the same data object in place, so only banners carry width and height.
            val methodName = when (adType) {
                AdType.BANNER -> {
                    data.apply {
                        put("width", adSize.width)
                        put("height", adSize.height)
                    }
                    "setBannerResponse"
                }

                AdType.INTERSTITIAL -> "setInterstitialResponse"
                AdType.REWARDED -> "setRewardedResponse"
            }

            val clazz = Class.forName("com.drabenex.xmediator.mediation.levelplay.aps.LevelPlayMediationAPS")
            // getMethod needs the exact parameter types, so the target must declare a public
            // method taking (String, JSONObject).
            val method = clazz.getMethod(methodName, String::class.java, JSONObject::class.java)

            // A null receiver means the method is invoked as a static method.
            method.invoke(null, slotId, data)
        } catch (e: Throwable) {
            XMediatorLogger.warning(Category.aps) { "LevelPlay Mediation - Could not notify to APS in MAX adapter. Error: ${e.message}" }
        }
    }
}
