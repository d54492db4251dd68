/*
 * Exercises the Meta Audience Network adapters: starting the network for a list of placements, and
 * a rewarded ad's load, show and reuse. Each listener is set before the call whose callbacks it
 * must see, and one AdEvents recorder collects them all. take() returns what was recorded since
 * the last take, so every check sees only the newest events.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.core.utils.wrapCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Meta Audience Network: its start and its rewarded ads.
 */
@RunWith(RobolectricTestRunner::class)
class FacebookAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Returns the Either that comes from running InitializeFacebookBlock for these placements with
     * XMediator as the mediation name.
     */
    private fun start(placements: List<String>) = settle {
        wrapCallback(kotlin.coroutines.coroutineContext, InitializeFacebookBlock(activity.application, FacebookInitParams(placements, "XMediator")))
    }

    @Test
    fun startsForThePlacementsItIsGiven() {
        assertEquals(Either.Success(Unit), start(listOf("p1")))
        // An empty placement list does not start the network; it ends in
        // AdapterLoadError.Initialization.
        assertEquals(Either.Error(AdapterLoadError.Initialization), start(emptyList()))
    }

    @Test
    fun rewardedAdIsWatchedForItsRewardAndThenUsedUp() {
        val events = AdEvents()
        val adapter = FacebookRewardedAdapter(activity.application, FacebookLoadParams("p1", "bid-payload"))
        adapter.loadListener = events
        adapter.rewardListener = events
        adapter.onLoad()
        idle()
        assertTrue(adapter.isReady())
        adapter.showListener = events
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.take())
        assertFalse(adapter.isReady())
        // After dismissal isReady is false, so a second show reports ShowFailed with fail_to_show
        // instead of showing again.
        adapter.onShowed(activity)
        assertEquals(listOf(AdapterShowError.ShowFailed(message = "fail_to_show")), events.take())

        // An empty placement id with no bid payload fails the load with code 1001, and the adapter
        // stays not ready after onDestroy.
        val failing = FacebookRewardedAdapter(activity.application, FacebookLoadParams("", null))
        failing.loadListener = events
        failing.onLoad()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(1001)), events.take())
        failing.onDestroy()
        assertFalse(failing.isReady())
    }
}
