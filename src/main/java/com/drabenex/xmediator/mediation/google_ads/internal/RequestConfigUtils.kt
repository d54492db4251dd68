/*
 * Writes test-device and child-directed settings into the global MobileAds request configuration.
 * Each method copies the current configuration, changes one setting and sets it back, so the two
 * calls keep each other's settings.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.utils.DeviceInformation
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

object RequestConfigUtils {

    fun applyTestDeviceIds(testMode: Boolean, context: Context) {
        val testDeviceIds = arrayListOf<String>()
        // With testMode false the list stays empty and replaces any test device IDs already
        // configured; with it true, a fixed ID and this device's ID are added.
        testDeviceIds.takeIf { testMode }?.apply {
            addAll(listOf("B3EEABB8EE11C2BE770B684D95219ECB", DeviceInformation(context).deviceId))
        }

        val requestConfiguration =
            MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTestDeviceIds(testDeviceIds)
                .build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    fun applyChildDirectedTag(isChildDirected: Boolean?) {
        // A null flag leaves the existing child-directed tag unchanged.
        if (isChildDirected == null) return

        val configuration =
            MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(
                    if (isChildDirected) {
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                    } else {
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
                    }
                )
                .build()
        MobileAds.setRequestConfiguration(configuration)
    }
}
