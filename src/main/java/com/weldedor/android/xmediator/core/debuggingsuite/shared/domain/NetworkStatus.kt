package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

/**
 * Whether a network's adapter is in the app, as the debugging suite shows it.
 */
internal sealed class NetworkStatus {
    abstract val networkId: String
    abstract val networkName: String

    data class Successful(
        override val networkId: String,
        override val networkName: String,
        val adapterVersion: String,
        val sdkVersion: String,
    ) : NetworkStatus()

    data class MissingAdapter(
        override val networkId: String,
        override val networkName: String,
        val reason: String? = null,
    ) : NetworkStatus()
}
