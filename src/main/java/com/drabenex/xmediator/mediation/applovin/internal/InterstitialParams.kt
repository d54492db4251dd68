/*
 * Wraps an AppLovinInterstitial in a data class so it travels as one value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class InterstitialParams(
    val interstitial: AppLovinInterstitial,
)
