package com.drabenex.xmediator.core

import android.os.Looper
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Plays the mediation engine's listeners: records what an adapter reports, in order.
 */
class AdEvents : LoadableListener, AdapterShowListener, RewardListener {
    val events = mutableListOf<Any>()
    var loadInfo: AdapterLoadInfo? = null
    var impression: AdapterImpressionInfo? = null

    override fun onLoaded(info: AdapterLoadInfo) {
        loadInfo = info
        events += "loaded"
    }

    override fun onFailedToLoad(error: AdapterLoadError) {
        events += error
    }

    override fun onShowed() {
        events += "showed"
    }

    override fun onClicked() {
        events += "clicked"
    }

    override fun onDismissed() {
        events += "dismissed"
    }

    override fun onFailedToShow(error: AdapterShowError) {
        events += error
    }

    override fun onNetworkImpression(info: AdapterImpressionInfo) {
        impression = info
        events += "impression"
    }

    override fun onEarnReward() {
        events += "reward"
    }

    /**
     * The events so far, which are then forgotten.
     */
    fun take(): List<Any> = events.toList().also { events.clear() }
}

/**
 * Lets the main thread deliver what is posted to it.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Runs a suspending call of an adapter on the main thread, as the engine does, until its callbacks
 * have come.
 */
fun <T> settle(block: suspend () -> T): T {
    val result = CoroutineScope(Dispatchers.Unconfined).async { block() }
    idle()
    assertTrue("the call is still waiting", result.isCompleted)
    return runBlocking { result.await() }
}
