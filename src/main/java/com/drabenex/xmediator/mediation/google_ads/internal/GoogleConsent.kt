/*
 * Holds nullable consent flags, where null means a value that was not provided. toString prints
 * them labelled as Consent(...), and a null field appears as "null".
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal data class GoogleConsent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
    val reset: Boolean?
) {
    override fun toString(): String = StringBuilder().apply {
        append("Consent(hasUserConsent=")
        append(this@GoogleConsent.hasUserConsent)
        append(", doNotSell=")
        append(this@GoogleConsent.doNotSell)
        append(", isChildDirected=")
        append(this@GoogleConsent.isChildDirected)
        append(", economicArea=")
        append(this@GoogleConsent.economicArea)
        append(", reset=")
        append(this@GoogleConsent.reset)
        append(")")
    }.toString()
}
