/*
 * Supplies a fixed SDK start-up log message as a () -> String.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal object SdkInitLog : () -> String {
    override fun invoke(): String {
        return "Init Applovin Sdk"
    }
}
