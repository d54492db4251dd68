/*
 * Drives the LevelPlay interstitial adapter under Robolectric and checks what it sends to one
 * shared AdEvents recorder. The APS client bidder is settled first and declines to bid itself. A
 * later LevelPlay load on the same bid slot is expected to be won by APS, report an eCPM of 1.0
 * and go through one show cycle. Loads without a floor, or with a floor of 2.0 and no slot, are
 * expected to fall back to ironSource or to end in no fill.
 */
package com.drabenex.xmediator.mediation.levelplay

import android.app.Activity
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.mediation.aps.metamediation.ApsLevelPlayClientBidderAdapter
import com.drabenex.xmediator.mediation.levelplay.interstitial.LevelPlayNewAPIInterstitialAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A LevelPlay interstitial, with its floor and the APS bid handed to it.
 */
@RunWith(RobolectricTestRunner::class)
class LevelPlayInterstitialTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = AdEvents()

    /**
     * Both listeners are set before onLoad so that callbacks fired during loading are recorded.
     * Idling the looper afterwards lets asynchronous callbacks arrive before the caller asserts.
     */
    private fun load(params: LevelPlayNewAPILoadParams) = LevelPlayNewAPIInterstitialAdapter(params).also {
        it.loadListener = events
        it.showListener = events
        it.onLoad()
        idle()
    }

    @Test
    fun apsBidWinsTheAuctionAndOnlyItsImpressionIsReported() {
        val bid = settle { ApsLevelPlayClientBidderAdapter(AdType.INTERSTITIAL, BidSlot("lp-slot", null), DTBAdSize(320, 480, "uuid"), ConsentConfiguration(false)).getBids() }
        // The APS bidder returns no bid of its own. The Skipped error says LevelPlay will handle
        // the APS response, and the load below uses the same slot.
        assertEquals(Either.Error(AdapterLoadError.Skipped("LevelPlay Mediation will handle APS response")), bid)
        val adapter = load(LevelPlayNewAPILoadParams("unit", 0.5, "lp-slot"))
        assertEquals("APS", events.loadInfo!!.networkName)
        assertEquals(mapOf("reported_ecpm" to 1.0), events.loadInfo!!.extras)
        // A stray impression from another auction is posted before the show. The event list below
        // still expects exactly one impression in total.
        IronSource.impression(ImpressionData("interstitial", "another auction", "APS", 0.001))
        adapter.onShowed(activity, "menu")
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.take())
        adapter.onDestroy()

        // With no floor, the same slot is expected to load from ironSource instead of APS.
        load(LevelPlayNewAPILoadParams("unit", null, "lp-slot")).onDestroy()
        assertEquals("ironSource", events.loadInfo!!.networkName)
        load(LevelPlayNewAPILoadParams("unit", 2.0, null)).onDestroy()
        // This take covers both loads since the last one. The floorless load yields loaded, and
        // the load with floor 2.0 and no slot yields a 509 no-fill error.
        assertEquals(listOf("loaded", AdapterLoadError.RequestFailed(509, "No fill")), events.take())
    }
}
