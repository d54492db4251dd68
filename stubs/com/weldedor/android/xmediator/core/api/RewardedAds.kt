// Stand-in for XMediator's rewarded ads (see XMediatorAds.kt): a loaded ad is played through at
// once when shown, and earns its reward.
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

class RewardedAds internal constructor() {
    interface Listener {
        fun onLoaded(placementId: String, loadResult: LoadResult)
        fun onShowed(placementId: String)
        fun onFailedToShow(placementId: String, error: ShowError)
        fun onImpression(placementId: String, impressionData: ImpressionData)
        fun onDismissed(placementId: String)
        fun onEarnedReward(placementId: String)
        fun onClicked(placementId: String)
    }

    private val listeners = mutableListOf<Listener>()
    private val ready = mutableSetOf<String>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * Every load succeeds at once on the caller's thread with nothing fetched, whereas XMediator
     * loads from its ad networks and can fail.
     */
    fun load(placementId: String) {
        ready.add(placementId)
        listeners.forEach { it.onLoaded(placementId, LoadResult(placementId)) }
    }

    fun isReady(placementId: String): Boolean = placementId in ready

    fun show(placementId: String, activity: Activity) {
        if (!ready.remove(placementId)) {
            listeners.forEach { it.onFailedToShow(placementId, ShowError("No ad loaded for $placementId")) }
            return
        }
        listeners.forEach { it.onShowed(placementId) }
        listeners.forEach { it.onImpression(placementId, ImpressionData(placementId, null)) }
        listeners.forEach { it.onEarnedReward(placementId) }
        listeners.forEach { it.onDismissed(placementId) }
    }
}
