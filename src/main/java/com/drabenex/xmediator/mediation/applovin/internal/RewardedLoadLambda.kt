/*
 * Continuation lambda for a CachedRewardedAd load: when invoked, it starts owner.maxRewarded's
 * load with a RewardedLoadCallback bound to the same continuation and owner, which later resumes it.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

internal class RewardedLoadLambda(private val owner: CachedRewardedAd) : Function1<SafeContinuation<Either<AdapterLoadError, AdapterLoadData>>, Unit> {
    override fun invoke(continuation: SafeContinuation<Either<AdapterLoadError, AdapterLoadData>>) {
        owner.maxRewarded.startLoad(
            RewardedLoadCallback(continuation, owner)
        )
    }
}
