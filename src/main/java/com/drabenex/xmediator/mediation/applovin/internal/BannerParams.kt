/*
 * Wraps an AppLovinBanner in a data class so it travels as one value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class BannerParams(
    val banner: AppLovinBanner,
)
