/*
 * Drives the MAX post-bid network with Amazon APS bids. An APS client bidder run for a slot
 * answers Skipped, leaving the response to MAX, and an interstitial created with that aps_slot_id
 * then reports how the APS bid fared. Before each test, the initializer state is reset and the
 * network is initialized with the destroy-fullscreen flag. The tests also check that a rewarded ad
 * unit stays held until its adapter is destroyed, and that an auto-refreshing banner reloads only
 * while its view is attached and visible.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.ads.MaxAdView
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.aps.metamediation.ApsMaxClientBidderAdapter
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * AppLovin MAX behind the post-bid network, with Amazon APS bids handed to it.
 */
@RunWith(RobolectricTestRunner::class)
class MaxPostbidNetworkTest {
    private val network = XMediatorMaxPostbidMediationNetwork()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app = activity.application as Application
    private val ref = WeakReference(activity)
    private val events = AdEvents()

    @Before
    fun start() {
        AppLovinInitializer.lastParams = null
        AppLovinInitializer.sdk = null
        assertEquals(Either.Success(Unit), settle { network.initialize(mapOf("sdk_key" to "key", "adapter_max_destroy_fullscreen" to ""), app, ref) })
    }

    /**
     * Builds an APS bidder for the slot with a 320x480 size and the given uuid, and returns the
     * result of getBids.
     */
    private fun apsBid(slot: String, uuid: String) =
        settle { ApsMaxClientBidderAdapter(BidSlot(slot, null), DTBAdSize(320, 480, uuid), ConsentConfiguration(null)).getBids() }

    @Test
    fun interstitialWonByTheApsBidIsShownForItsAdSpace() {
        // A successful APS bid is not reported as a bid of its own; it is skipped so that MAX can
        // use it.
        assertEquals(Either.Error(AdapterLoadError.Skipped("Max Mediation will handle APS response")), apsBid("slot-1", "uuid-1"))
        // Each slot id can be bid on only once; a repeat is skipped as already used.
        assertEquals(Either.Error(AdapterLoadError.Skipped("Slot Id slot-1 was already used")), apsBid("slot-1", "uuid-1"))
        // Naming slot-1 ties this interstitial to the APS response kept for that slot.
        val adapter = (settle { network.createInterstitialAdapter(mapOf("adunit_id" to "unit-i", "aps_slot_id" to "slot-1"), app, ref) } as Either.Success).value
        adapter.loadListener = events
        adapter.showListener = events
        adapter.onLoad()
        idle()
        // When the APS bid wins, the load info names APS and reports an eCPM of 1.0 in its extras.
        assertEquals("APS", events.loadInfo!!.networkName)
        assertEquals(mapOf("reported_ecpm" to 1.0f), events.loadInfo!!.extras)
        (adapter as ShowableFromAdSpace).onShowed(activity, "level-end")
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.take())
        // The impression's extra data names APS as the sub-network.
        assertEquals(mapOf("reported_sub_network" to "APS"), events.impression!!.extraData)

        // An empty uuid turns the APS bid into an error, which is still skipped and left to MAX.
        assertEquals(Either.Error(AdapterLoadError.Skipped("Max Mediation will handle APS error")), apsBid("slot-2", ""))
        val lost = (settle { network.createInterstitialAdapter(mapOf("adunit_id" to "unit-i", "aps_slot_id" to "slot-2"), app, ref) } as Either.Success).value
        lost.loadListener = events
        lost.onLoad()
        idle()
        // With no usable APS bid for slot-2, the load reports AppLovin as the network.
        assertEquals("AppLovin", events.loadInfo!!.networkName)
        // Without an adunit_id the adapter cannot be created.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), settle { network.createInterstitialAdapter(emptyMap(), app, ref) })
    }

    @Test
    fun rewardedAdUnitIsHeldUntilItsAdIsDestroyed() {
        // Each call builds a new adapter for the same unit-r.
        val create = { (settle { network.createRewardedAdapter(mapOf("adunit_id" to "unit-r"), app, ref) } as Either.Success).value }
        val adapter = create()
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        adapter.onLoad()
        idle()
        val second = create()
        second.loadListener = events
        second.onLoad()
        adapter.onShowed(activity)
        idle()
        // The second load fails at once with ALREADY_LOADED while the first adapter holds unit-r,
        // which is why it comes right after "loaded".
        assertEquals(listOf("loaded", AdapterLoadError.RequestFailed(message = "ALREADY_LOADED"), "showed", "impression", "reward", "dismissed"), events.take())
        // Destroying the first adapter releases unit-r, so the second can now load it.
        adapter.onDestroy()
        second.onLoad()
        idle()
        assertEquals(listOf("loaded"), events.take())
        second.onDestroy()
    }

    @Test
    fun bannerRefreshesOnlyWhileItIsOnScreen() {
        // enable_autorefresh is given as the string "true".
        val banner = (settle { network.createBannerAdapter(BannerSize.Phone, mapOf("adunit_id" to "unit-b", "enable_autorefresh" to "true"), app, ref) } as Either.Success).value
        var viewAtLoad: View? = null
        // Wraps the events to note banner.view at the moment onLoaded fires, so the test can check
        // that the view is set before loaded is reported.
        banner.loadListener = object : LoadableListener by events {
            override fun onLoaded(info: AdapterLoadInfo) {
                viewAtLoad = banner.view
                events.onLoaded(info)
            }
        }
        banner.showListener = events
        banner.load()
        idle()
        // A banner load reports loaded and impression together.
        assertEquals(listOf("loaded", "impression"), events.take())
        val view = banner.view as MaxAdView
        assertSame(view, viewAtLoad)
        // While the view is not attached, 30 seconds pass with no refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(emptyList<Any>(), events.take())

        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // Once the view is attached, 30 seconds bring one refresh, again reported as loaded plus
        // impression.
        assertEquals(listOf("loaded", "impression"), events.take())
        view.visibility = View.GONE
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // Hidden with GONE, the banner does not refresh even over 60 seconds.
        assertEquals(emptyList<Any>(), events.take())
        banner.destroy()
    }
}
