/*
 * Builds the line as "(uuid) tag (iid:loadId) message", leaving out each prefix part that is null.
 * With all three null, the message is returned unchanged.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class PrefixedLogMessage(private val context: AdapterLogger,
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
