/*
 * Receives the outcome of an ad string request and forwards it to the load callback, logging a
 * success at debug level and a failure as a warning that includes the URL.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdStringResultHandler(
    private val callback: AdRequestCallback,
    private val loader: AdStringLoader,
    private val url: String
) : (Either<HttpError, String>) -> Unit {

    override fun invoke(result: Either<HttpError, String>) {
        when (result) {
            is Either.Success -> {
                val adString = result.value
                XMediatorLogger.debug(Category.networkTag, AdStringLog(loader, adString))
                // The raw string is wrapped again as a success, so the callback gets the same
                // Either shape from both branches.
                callback.invoke(adString.success())
            }

            is Either.Error -> {
                XMediatorLogger.warning(Category.networkTag, AdStringFailureMessage(loader, url, result))
                // Only the HttpError is passed on; the URL appears only in the log message.
                callback.invoke(result.error.error())
            }
        }
    }
}
