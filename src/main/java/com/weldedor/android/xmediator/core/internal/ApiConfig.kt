package com.weldedor.android.xmediator.core.internal

/**
 * Where the SDK's server is; hostStorage keeps a host that replaces the default one.
 */
internal class ApiConfig(val hostStorage: HostStorage)

internal interface HostStorage {
    fun getHost(): String?
}
