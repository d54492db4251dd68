/*
 * Builds, only when invoked, the warning text for a failed ad string request from the loader's log
 * tag, the requested URL and the HTTP error message.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either

internal class AdStringFailureMessage(
    private val loader: AdStringLoader,
    private val url: String,
    private val result: Either.Error<HttpError>,
) : () -> String {
    override fun invoke() =
        "${loader.logTag} get adString with url $url fail with error ${result.error.message}"
}
