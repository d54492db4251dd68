/*
 * Turns Google Mobile Ads load, show and paid events into calls on the mediation adapters'
 * listeners, and builds one-line log messages from Google errors and response info. Each notify
 * helper uses a safe call on the adapter's load, show or reward listener. When that listener is
 * null, it falls back to logMissingListener, which logs a warning naming the event instead of
 * throwing. The checkBid flag splits impression reporting: when it is false the plain network
 * impression is sent, and when it is true only the paid event sends an impression, carrying
 * revenue.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

/**
 * A null cause or null response info is appended as the text "null", so the message keeps a fixed
 * shape; the targeting part is added only when targeting is set.
 */
internal fun formatLoadError(adError: LoadAdError, googleLoadParams: AdLoadParams) = buildString {
    append("onAdFailedToLoad: ")
    append(adError.code)
    append(" ")
    append(adError.message)
    append(" - cause ")
    append(adError.cause?.message)
    append(" - domain ")
    append(adError.domain)
    append(" - responseInfo ")
    append(adError.responseInfo?.format())
    if (googleLoadParams.targeting != null) {
        append(" - targeting " + googleLoadParams.targeting.toString())
    }
}

/**
 * Same layout as formatLoadError, but without the response info and targeting parts.
 */
fun formatShowError(adError: AdError) = buildString {
    append("onAdFailedToShowFullScreenContent: ")
    append(adError.code)
    append(" ")
    append(adError.message)
    append(" - cause ")
    append(adError.cause?.message)
    append(" - domain ")
    append(adError.domain)
}

fun RewardedAdapter.notifyRewardEarned(logger: AdapterLogger) {
    rewardListener?.onEarnReward() ?: logMissingListener(logger, "onEarnReward")
}

fun InterstitialAdapter.notifyDismissed(logger: AdapterLogger) {
    showListener?.onDismissed() ?: logMissingListener(logger, "onDismissed")
}

fun Embeddable.notifyDismissed(logger: AdapterLogger) {
    showListener?.onDismissed() ?: logMissingListener(logger, "onDismissed")
}

fun InterstitialAdapter.notifyShowed(logger: AdapterLogger) {
    showListener?.onShowed() ?: logMissingListener(logger, "onShowed")
}

fun Embeddable.notifyShowed(logger: AdapterLogger) {
    showListener?.onShowed() ?: logMissingListener(logger, "onShowed")
}

fun Embeddable.notifyClicked(logger: AdapterLogger) {
    showListener?.onClicked() ?: logMissingListener(logger, "onClicked")
}

fun InterstitialAdapter.notifyClicked(logger: AdapterLogger) {
    showListener?.onClicked() ?: logMissingListener(logger, "onClicked")
}

fun Loadable.notifyFailedToLoad(adapterLoadError: AdapterLoadError, logger: AdapterLogger) {
    loadListener?.onFailedToLoad(adapterLoadError) ?: logMissingListener(logger, "onFailedToLoad")
}

fun InterstitialAdapter.notifyFailedToShow(showError: AdapterShowError.ShowFailed, logger: AdapterLogger) {
    showListener?.onFailedToShow(showError) ?: logMissingListener(logger, "onFailedToShow")
}

/**
 * Passes the response id and resolved adapter name, both null when responseInfo is null; a bid
 * such as 1.5f becomes extras {"reported_ecpm": 1.5}, and a null bid gives empty extras.
 */
fun Loadable.notifyLoaded(responseInfo: ResponseInfo?, logger: AdapterLogger, bid: Float?) {
    loadListener?.onLoaded(
        AdapterLoadInfo(
            responseInfo?.responseId,
            responseInfo?.resolveAdapterName(),
            bid?.let { mapOf("reported_ecpm" to it) } ?: emptyMap())
    ) ?: logMissingListener(logger, "onLoaded")
}

fun InterstitialAdapter.notifyNetworkImpression(logger: AdapterLogger, checkBid: Boolean) {
    // With checkBid true this returns at once, and the impression is reported by notifyPaidEvent
    // instead, which acts only in that case.
    if (checkBid) return
    showListener?.onNetworkImpression() ?: logMissingListener(logger, "onNetworkImpression")
}

fun Embeddable.notifyNetworkImpression(logger: AdapterLogger, checkBid: Boolean) {
    if (checkBid) return
    showListener?.onNetworkImpression() ?: logMissingListener(logger, "onNetworkImpression")
}

// Reports the paid event revenue, converted from micros, as the network impression
fun Showable.notifyPaidEvent(logger: AdapterLogger, checkBid: Boolean, adValue: AdValue) {
    // Mirror of the checkBid guard in notifyNetworkImpression: only bid-checked ads report their
    // impression here, with the revenue attached.
    if (!checkBid) return
    showListener?.onNetworkImpression(
        AdapterImpressionInfo(
            revenue = adValue.valueMicros / 1000F,
            extraData = emptyMap()
        )
    ) ?: logMissingListener(logger, "onPaidEvent")
}

fun formatLoadedMessage(responseInfo: ResponseInfo?) =
    "onAdLoaded: responseInfo ${responseInfo?.format()}"

/**
 * Shared fallback for every notify helper; it only logs, so a missing listener never stops the
 * caller.
 */
internal fun logMissingListener(logger: AdapterLogger, eventName: String) {
    logger.warning { "Could not notify $eventName. Listener not present." }
}

// Collapses the multi-line response info into a single line
fun ResponseInfo.format() = toString().splitToSequence('\n').map { token -> token.trimIndent() }.joinToString("")
