/*
 * Lazily builds a log line with the loader's tag and at most the first 100 characters of the ad
 * string.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class AdStringLog(
    private val adapter: AdStringLoader,
    private val adString: String
) : () -> Any {
    override fun invoke(): Any = "${adapter.logTag} success retrieving adString ${adString.take(100)}"
}
