/*
 * Lazily builds a log line tagged by the owning loader with the requested URL.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class AdStringRequestMessage(
    private val owner: AdStringLoader,
    private val url: String
) : () -> String {
    override fun invoke(): String {
        return "${owner.logTag} get adString with url $url"
    }
}
