/*
 * Defers formatting the interstitial's response info into a log line until a logger invokes it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.interstitial.InterstitialAd

internal class InterstitialResponseInfoMessage(private val ad: InterstitialAd) : () -> String {
    override fun invoke(): String = formatLoadedMessage(ad.responseInfo)
}
