/*
 * Fetches an ad string for a URL asynchronously and hands the HTTP outcome to the handler through
 * HttpResponseCallback.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class AdStringFetcher constructor(private val adStringApi: AdStringApi) : GoogleResultListener {
    override fun onResult(url: String, callback: AdStringResultHandler) {
        adStringApi.getAdString(url).enqueue(HttpResponseCallback(this, callback))
    }
}
