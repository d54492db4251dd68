/*
 * Prefixes the provider's text with the logger's tracking UUID, network tag and load id, in that
 * order. Each part is added only when it is non-null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class PrefixedInfoLogMessage(private val context: AdapterLogger,
                                      private val messageProvider: () -> String) : () -> String {

    override fun invoke(): String{
        val builder = StringBuilder()

        context.userTrackingUUID?.let { builder.append("($it) ") }

        context.networkTag?.let { builder.append("$it ") }

        context.loadId?.let { builder.append("(iid:$it) ") }

        builder.append(messageProvider())

        return builder.toString()
    }
}
