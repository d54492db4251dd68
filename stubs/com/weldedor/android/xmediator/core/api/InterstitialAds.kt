// Stand-in for XMediator's interstitial ads (see XMediatorAds.kt): showing a loaded ad uses it up.
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import android.util.Log

class InterstitialAds internal constructor() {
    private val ready = mutableSetOf<String>()

    fun load(placementId: String) {
        ready.add(placementId)
    }

    fun isReady(placementId: String): Boolean = placementId in ready

    fun show(placementId: String, activity: Activity) {
        if (ready.remove(placementId)) {
            Log.i("XMediator", "Interstitial shown for $placementId")
        }
    }
}
