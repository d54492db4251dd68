package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

/**
 * Hears what happens to an ad while it is shown.
 */
interface AdapterShowListener {
    fun onShowed()

    fun onClicked()

    fun onDismissed()

    fun onFailedToShow(error: AdapterShowError)

    fun onNetworkImpression(info: AdapterImpressionInfo = AdapterImpressionInfo())
}

/**
 * An impression as the network reported it: its revenue as eCPM, and any extra data.
 */
data class AdapterImpressionInfo(
    val revenue: Float? = null,
    val extraData: Map<String, Any?> = emptyMap(),
)
