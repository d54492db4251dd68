/*
 * Returns the device's Google advertising ID for the given context, or an empty string when the ID
 * is null.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingIdLoader(private val context: Context) {
    suspend fun fetchAdvertisingId(): String {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
    }
}
