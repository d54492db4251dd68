/*
 * Lists the ad formats a waterfall request can be made for.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

enum class AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED,
}
