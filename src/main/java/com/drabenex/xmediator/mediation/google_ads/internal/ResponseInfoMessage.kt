/*
 * Formats the load details from a rewarded ad's responseInfo, and only when invoked.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.rewarded.RewardedAd

internal class ResponseInfoMessage(private val ad: RewardedAd) :
    () -> String {
    override fun invoke(): String = formatLoadedMessage(ad.responseInfo)
}
