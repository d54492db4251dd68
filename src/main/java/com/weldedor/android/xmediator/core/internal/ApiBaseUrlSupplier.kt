/*
 * Returns the stored API host, or a hardcoded default URL when none is stored.
 */
package com.weldedor.android.xmediator.core.internal

internal class ApiBaseUrlSupplier(private val apiConfig: ApiConfig) : () -> String {
    override fun invoke(): String = apiConfig.hostStorage.getHost() ?: "https://api.mediation.example"
}
