package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.utils.logging.Category
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.WaterfallConfiguration
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlayAdInfo

internal val Category.Companion.levelPlay: Category get() = Category("NW-LEVELPLAY")

/**
 * The ad's eCPM: LevelPlay gives the revenue of one impression.
 */
internal fun LevelPlayAdInfo.getEcpm(): Double = revenue * 1000

internal fun Double.toExtrasMap(): Map<String, Any?> = mapOf("reported_ecpm" to this)

/**
 * Sets the lowest price (CPM) the ad unit's ads may have; null lifts the floor.
 */
internal fun setPriceFloorForAdType(adUnit: IronSource.AD_UNIT, priceFloor: Double?) {
    IronSource.setWaterfallConfiguration(
        priceFloor?.let { WaterfallConfiguration.builder().setFloor(it).build() } ?: WaterfallConfiguration.empty(),
        adUnit,
    )
}

internal fun ImpressionData.toAdapterImpressionInfo() =
    AdapterImpressionInfo((revenue * 1000).toFloat(), mapOf("reported_sub_network" to adNetwork))
