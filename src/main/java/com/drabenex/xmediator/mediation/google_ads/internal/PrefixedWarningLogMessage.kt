/*
 * With UUID u, tag T and load id 7, the message m becomes "(u) T (iid:7) m". Null parts are simply
 * left out of the prefix.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class PrefixedWarningLogMessage(private val context: AdapterLogger,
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
