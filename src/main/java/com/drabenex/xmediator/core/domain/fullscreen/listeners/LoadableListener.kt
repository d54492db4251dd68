package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Hears how an adapter's load ended.
 */
interface LoadableListener {
    fun onLoaded(info: AdapterLoadInfo = AdapterLoadInfo())

    /**
     * A load that only knows the creative id of its ad.
     */
    fun onLoaded(creativeId: String?) = onLoaded(AdapterLoadInfo(creativeId))

    fun onFailedToLoad(error: AdapterLoadError)
}

/**
 * What the network told about a loaded ad; extras carries values such as "reported_ecpm", and
 * sourceInstanceId the network's id of the ad (such as its ad unit).
 */
data class AdapterLoadInfo(
    val creativeId: String? = null,
    val networkName: String? = null,
    val extras: Map<String, Any?> = emptyMap(),
    val sourceInstanceId: String? = null,
)
