/*
 * Lazily builds the onAdLoaded log text from the ad's formatted response info.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.interstitial.InterstitialAd

class AdLoadedMessage(private val interstitialAd: InterstitialAd) : () -> String {
    override fun invoke(): String {
        return "#onAdLoaded ${interstitialAd.responseInfo.format()}"
    }
}
