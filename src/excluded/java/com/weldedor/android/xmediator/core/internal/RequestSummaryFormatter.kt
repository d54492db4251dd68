/*
 * Formats a waterfall entry as "placementId-networkName : adType". When there is no response, the
 * name prints as null.
 */
package com.weldedor.android.xmediator.core.internal

internal object RequestSummaryFormatter : (WaterfallEntry) -> String {
    override fun invoke(loadResult: WaterfallEntry): String =
        "${loadResult.loadResult.request.placementId}-${loadResult.loadResult.response?.adNetworkInfo?.name} : ${loadResult.loadResult.request.adType}"
}
