/*
 * Pairs a queue of preloaded AppLovin ads with a mutable in-use flag.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.sdk.AppLovinAd
import java.util.Queue

internal data class PreloadedAd(var inUse: Boolean = false, val queue: Queue<AppLovinAd>)
