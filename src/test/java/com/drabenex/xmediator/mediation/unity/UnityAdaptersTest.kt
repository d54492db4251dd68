/*
 * Exercises the Unity Ads full-screen and banner adapters under Robolectric, recording every
 * callback in one shared AdEvents. Two adapters asking for the same placement are expected to let
 * only the first one load it. The second gets ALREADY_LOADED until the first is destroyed, and can
 * then load. A banner loads into its own view, whose click is reported, or fails with a code and a
 * message.
 */
package com.drabenex.xmediator.mediation.unity

import android.app.Activity
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.idle
import com.unity3d.services.banners.BannerView
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Unity Ads: a rewarded placement held by one adapter at a time, and banners.
 */
@RunWith(RobolectricTestRunner::class)
class UnityAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = AdEvents()

    @Test
    fun rewardedPlacementIsLoadedByOneAdapterAndRewardsACompletedShow() {
        val adapter = UnityFullscreenAdapter(UnityLoadParams("video"), false)
        val rival = UnityFullscreenAdapter(UnityLoadParams("video"), false)
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        rival.loadListener = events
        adapter.onLoad()
        // The rival asks for the placement the first adapter is loading. Its ALREADY_LOADED
        // failure is expected first in the event list, before the first adapter's loaded.
        rival.onLoad()
        idle()
        assertTrue(adapter.isReady())
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(message = "ALREADY_LOADED"), "loaded", "showed", "reward", "dismissed"), events.take())
        rival.onDestroy()
        adapter.onDestroy()
        // Once both have been destroyed, the placement is free and the rival's retry is expected
        // to load.
        rival.onLoad()
        idle()
        assertEquals(listOf("loaded"), events.take())
        rival.onDestroy()

        // An empty placement id with the flag set is expected to give NO_FILL and leave the
        // adapter not ready.
        val unknown = UnityFullscreenAdapter(UnityLoadParams(""), true)
        unknown.loadListener = events
        unknown.onLoad()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(message = "NO_FILL")), events.take())
        assertFalse(unknown.isReady())
    }

    @Test
    fun bannerLoadsIntoItsViewOrFailsWithTheErrorsOrdinal() {
        val banner = UnityBannerAdapter(BannerSize.Tablet, UnityLoadParams("banner"), WeakReference(activity))
        banner.loadListener = events
        banner.showListener = events
        banner.load()
        idle()
        (banner.view as BannerView).performClick()
        // Clicking the loaded banner's view is reported as clicked, right after loaded.
        assertEquals(listOf("loaded", "clicked"), events.take())
        banner.destroy()

        // The failing banner has no show listener, so only its load failure reaches the recorder.
        val failing = UnityBannerAdapter(BannerSize.Phone, UnityLoadParams(""), WeakReference(activity))
        failing.loadListener = events
        failing.load()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(3, "No fill for placement")), events.take())
    }
}
