/*
 * Fetches an ad string for a URL by logging the request and handing the URL to a result listener,
 * together with a handler that delivers the outcome to the caller's callback.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdStringLoader(
    val logTag: String,
    private val adStringRepository: GoogleResultListener
) : GoogleAdListener {

    /**
     * By default the result listener is an AdStringFetcher built on a Retrofit-created
     * AdStringApi.
     */
    constructor(logTag: String) : this(
        logTag,
        AdStringFetcher(
            adStringApi = getRetrofit().create(
                AdStringApi::class.java
            )
        )
    )

    override fun onLoaded(url: String, callback: AdRequestCallback) {
        XMediatorLogger.info(Category.networkTag, AdStringRequestMessage(this, url))
        adStringRepository.onResult(url, AdStringResultHandler(callback, this, url))
    }
}
