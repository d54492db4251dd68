/*
 * Builds a log message naming a placement and its ttl; a null ttl prints as null.
 */
package com.weldedor.android.xmediator.core.internal

internal class SavingTtlLog(private val ttl: Long?, private val placementId: String) : () -> String {
    override fun invoke(): String = "Saving ttl $ttl for placement $placementId"
}
