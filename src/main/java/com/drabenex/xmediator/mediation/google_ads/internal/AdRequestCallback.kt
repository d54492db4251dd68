/*
 * Turns the result of an ad-string lookup into the adapter's load result. A failure becomes
 * AdapterLoadError.RequestFailed with the HTTP error's message. A success finishes the factory's
 * shared AdRequest builder with the returned ad string.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdRequest

internal class AdRequestCallback(
    private val callback: (Either<AdapterLoadError, AdRequest>) -> Unit,
    private val requestBuilder: AdRequestFactory,
) : (Either<HttpError, String>) -> Unit {

    /**
     * A Success carrying "abc" calls setAdString("abc") on the factory's own builder. The request
     * agent and extras that loadRequest already put on that builder therefore end up in the built
     * request.
     */
    override fun invoke(either: Either<HttpError, String>) {
        when (either) {
            is Either.Error -> {
                callback.invoke(
                    error(
                        AdapterLoadError.RequestFailed(
                            code = 100101,
                            message = either.error.message
                        )
                    )
                )
            }
            is Either.Success -> {
                callback.invoke(
                    success(
                        requestBuilder.adRequest
                            .setAdString(either.value)
                            .build()
                    )
                )
            }
        }
    }
}
