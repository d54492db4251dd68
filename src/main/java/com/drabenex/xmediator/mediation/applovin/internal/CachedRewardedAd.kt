/*
 * Loads through RewardedLoadLambda, which wrapCallback runs in the calling coroutine's
 * context.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class CachedRewardedAd(val maxRewarded: AppLovinRewardedController) : AdLoader {

    var listener: AdapterLoadData? = null

    override suspend fun loadAd() = wrapCallback(coroutineContext, RewardedLoadLambda(this))
}
