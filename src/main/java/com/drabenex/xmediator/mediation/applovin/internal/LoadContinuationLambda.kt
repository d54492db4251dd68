/*
 * A function object that takes the continuation of a suspended load and starts banner creation on
 * the owner's maxBanner, passing an AdLoadResumer that later resumes that continuation.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

internal class LoadContinuationLambda(
    private val owner: AppLovinBanner
) : (SafeContinuation<Either<AdapterLoadError, AdapterLoadData?>>) -> Unit {

    override fun invoke(safeContinuation: SafeContinuation<Either<AdapterLoadError, AdapterLoadData?>>) {
        owner.maxBanner.createBanner(AdLoadResumer(safeContinuation, owner))
    }
}
