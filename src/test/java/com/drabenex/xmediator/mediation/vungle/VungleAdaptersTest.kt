/*
 * Runs the Vungle interstitial and rewarded adapters under Robolectric against one shared AdEvents
 * recorder and checks the order of their callbacks. The interstitial is expected to produce
 * nothing for a show before load, then report its creative id. It plays once through impression
 * and dismiss and refuses a second show, and an empty placement fails to load. The rewarded ad
 * adds a reward before dismiss. A load cut short by onDestroy must leave no events and no ready
 * ad.
 */
package com.drabenex.xmediator.mediation.vungle

import android.app.Activity
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.mediation.vungle.entities.VungleLoadParams
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Vungle's full-screen ads.
 */
@RunWith(RobolectricTestRunner::class)
class VungleAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = AdEvents()

    @Test
    fun interstitialReportsItsCreativePlaysAndEnds() {
        val adapter = VungleInterstitialAdapter(WeakReference(activity), activity.application, VungleLoadParams("int", "markup", false))
        adapter.loadListener = events
        adapter.showListener = events
        // This show comes before any load; the take below begins with loaded, so it is expected to
        // record nothing.
        adapter.onShowed(activity)
        adapter.onLoad()
        idle()
        assertEquals("int-creative", events.loadInfo!!.creativeId)
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.take())
        // Showing the spent ad again is expected to fail with show error 210.
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf(AdapterShowError.ShowFailed(210)), events.take())

        // An empty placement with no markup and the flag set is expected to fail with 10001.
        val failing = VungleInterstitialAdapter(WeakReference(activity), activity.application, VungleLoadParams("", null, true))
        failing.loadListener = events
        failing.onLoad()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(10001, "No fill for placement")), events.take())
    }

    @Test
    fun rewardedAdRewardsAndIsForgottenOnDestroy() {
        val adapter = VungleRewardedAdapter(WeakReference(activity), activity.application, VungleLoadParams("rew", null, false))
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        adapter.onLoad()
        idle()
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.take())
        adapter.onLoad()
        // onDestroy right after a new onLoad, before the looper runs, must drop the pending load:
        // no loaded event arrives and isReady is false.
        adapter.onDestroy()
        idle()
        assertFalse(adapter.isReady())
        assertEquals(emptyList<Any>(), events.take())
    }
}
