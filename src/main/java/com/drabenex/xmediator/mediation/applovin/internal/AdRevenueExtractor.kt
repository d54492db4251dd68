package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

/**
 * Reads what MAX tells of a loaded ad and of an error. An ad's eCPM is its revenue per thousand
 * impressions.
 */
internal object AdRevenueExtractor {
    /**
     * What a loaded ad bids. An ad without revenue has no price, so it makes no bid unless the MAX
     * network accepts ads with no eCPM.
     */
    fun extract(ad: MaxAd): Either<AdapterLoadError, AdapterLoadData> {
        val ecpm = extractEcpm(ad)
        if (ecpm <= 0f && !XMediatorMaxMediationNetwork.acceptNoEcpm) {
            return error(AdapterLoadError.RequestFailed(message = "NO_ECPM"))
        }
        return success(AdapterLoadData(ecpm, ad.networkName, ad.networkName, ad.adUnitId, ad.creativeId))
    }

    fun extractEcpm(ad: MaxAd): Float = (ad.revenue * 1000).toFloat()

    fun revenue(ad: MaxAd): Float = extractEcpm(ad)

    fun bidInfo(ad: MaxAd): String =
        "network: ${ad.networkName}, creative id: ${ad.creativeId}, ecpm: ${extractEcpm(ad)}"

    fun errorDescription(error: MaxError): String =
        "code: ${error.code}, message: ${error.message}, network message: ${error.mediatedNetworkErrorMessage}"
}

internal fun MaxAd.ecpm(): Float = AdRevenueExtractor.extractEcpm(this)

internal fun MaxAd.extractRevenue(): Float = AdRevenueExtractor.revenue(this)

internal fun MaxAd.describeBidInfo(): String = AdRevenueExtractor.bidInfo(this)

@JvmName("describeBidInfoOf")
internal fun describeBidInfo(ad: MaxAd): String = AdRevenueExtractor.bidInfo(ad)

internal fun MaxError.describe(): String = AdRevenueExtractor.errorDescription(this)

internal fun describeError(error: MaxError): String = AdRevenueExtractor.errorDescription(error)
