/*
 * Drives FairBid's post-bid interstitial, rewarded and banner adapters against a price floor given
 * as text. The ads sell at a CPM of 1.0, so floors of 0.5 and 1.0 fill while 2.5 and 3 do not. A
 * filled ad reports reported_ecpm with its load and the same price as impression revenue, and it
 * can be shown once. While one adapter holds a placement, a second adapter on that placement is
 * refused.
 */
package com.drabenex.xmediator.mediation.fairbid.postbid

import android.app.Activity
import android.widget.FrameLayout
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.mediation.fairbid.domain.entities.Consent
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidLoadParams
import com.fyber.fairbid.ads.banner.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * FairBid's post-bid adapters; its ads sell at one price, a CPM of 1.0.
 */
@RunWith(RobolectricTestRunner::class)
class FairBidAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * All adapters in a test share this recorder. JUnit builds a new test instance for each test
     * method, so events never carry over from one test to the next.
     */
    private val events = AdEvents()

    @Test
    fun interstitialIsFilledAboveItsFloorAndHeldByOneAdapter() {
        val adapter = FairBidPostbidInterstitialAdapter(FairBidLoadParams("int-1", "0.5"), "xifa")
        adapter.loadListener = events
        adapter.showListener = events
        adapter.onLoad()
        // A second adapter loads the same placement while the first holds it and fails with
        // already_used. As the list below shows, that failure is recorded before the first
        // adapter's loaded event.
        val rival = FairBidPostbidInterstitialAdapter(FairBidLoadParams("int-1", "0.5"), "xifa")
        rival.loadListener = events
        rival.onLoad()
        idle()
        assertTrue(adapter.isReady())
        // The load info reports the 1.0 sale price as reported_ecpm, which is above the 0.5 floor.
        assertEquals(mapOf("reported_ecpm" to 1.0), events.loadInfo!!.extras)
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(message = "already_used"), "loaded", "showed", "impression", "dismissed"), events.take())
        assertEquals(1.0f, events.impression!!.revenue)
        // The ad was used up by the show above, so a second show fails with show_failure.
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf(com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError.ShowFailed(message = "show_failure")), events.take())
        adapter.onDestroy()

        // A floor of 2.5 is above the 1.0 price, so the load fails with a bare RequestFailed().
        val aboveFloor = FairBidPostbidInterstitialAdapter(FairBidLoadParams("int-1", "2.5"), "xifa")
        aboveFloor.loadListener = events
        aboveFloor.onLoad()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed()), events.take())
        aboveFloor.onDestroy()
    }

    @Test
    fun rewardedAdEarnsItsReward() {
        val adapter = FairBidPostbidRewardedAdapter(FairBidLoadParams("rew-1", "1.0"), "xifa")
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        adapter.onLoad()
        idle()
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.take())
        assertFalse(adapter.isReady())
        adapter.onDestroy()
    }

    @Test
    fun bannersLoadIntoTheirViews() {
        // createFrom reads a raw map. The numeric _pf of 0.5 becomes the text 0.5, and the
        // autorefresh text and the consent boolean are read as well.
        val params = (FairBidPostbidBannerLoadParams.createFrom(mapOf("placement_id" to "ban-1", "_pf" to 0.5, "enable_autorefresh" to "true",
            "com_drabenex_xmediator_has_user_consent" to true)) as Either.Success).value
        assertEquals(FairBidPostbidBannerLoadParams("ban-1", false, Consent(true, null), "0.5", true), params)
        // The text True is accepted for verbose. With no floor, consent or autorefresh entries,
        // the floor is null, the consent is Consent(null, null) and autorefresh is false.
        assertEquals(FairBidPostbidBannerLoadParams("b", true, Consent(null, null), null, false),
            (FairBidPostbidBannerLoadParams.createFrom(mapOf("placement_id" to "b", "verbose" to "True")) as Either.Success).value)
        // A placement_id that is not a String makes createFrom return InvalidConfiguration instead
        // of throwing.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), FairBidPostbidBannerLoadParams.createFrom(mapOf("placement_id" to 1)))

        // The auto-refresh adapter's view is a FrameLayout holding the network's BannerView. A
        // click on that BannerView is recorded as clicked, after loaded, showed and impression.
        val auto = FairBidPostbidBannerAdapter(params, activity, BannerSize.Phone)
        auto.loadListener = events
        auto.showListener = events
        auto.load()
        idle()
        val frame = auto.view as FrameLayout
        assertTrue(frame.getChildAt(0) is BannerView)
        (frame.getChildAt(0) as BannerView).performClick()
        assertEquals(listOf("loaded", "showed", "impression", "clicked"), events.take())
        // destroy removes the BannerView from the frame and sets view to null.
        auto.destroy()
        assertEquals(0, frame.childCount)
        assertNull(auto.view)

        // With a floor of 3, above the 1.0 price, the manual-refresh adapter reports NO_FILL. The
        // same params with the 0.5 floor do load, and their creative id is the placement id
        // followed by -creative.
        val manual = FairBidManualRefreshBannerAdapter(params.copy(priceFloor = "3"), activity, BannerSize.Mrec)
        manual.loadListener = events
        manual.load()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(message = "NO_FILL")), events.take())
        val filled = FairBidManualRefreshBannerAdapter(params, activity, BannerSize.Mrec)
        filled.loadListener = events
        filled.load()
        idle()
        assertEquals(listOf("loaded"), events.take())
        assertEquals("ban-1-creative", events.loadInfo!!.creativeId)
        filled.destroy()
    }
}
