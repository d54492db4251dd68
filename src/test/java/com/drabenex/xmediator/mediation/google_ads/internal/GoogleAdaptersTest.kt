/*
 * Drives the Google Mobile Ads adapters as the mediation engine does, covering SDK initialization,
 * waterfall interstitial and rewarded ads, eCPM estimation, and bidding for banner, interstitial
 * and rewarded formats. Bidding has two steps. First, the getBids of a bidder or loader context
 * loads the ad and reports its eCPM. Then a Biddable adapter, built on that bidder and a shared
 * response store, serves the ad to the listeners once. A bid's ad string is either given inline or
 * fetched from a URL, which one test serves from a local HTTP server. await and waitFor wait for
 * work that finishes outside the calling thread.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.core.utils.DeviceInformation
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.AdapterStatus
import com.sun.net.httpserver.HttpServer
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Google Mobile Ads adapters, driven as the mediation engine drives them, on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val ref = WeakReference(activity)
    private val logger = AdapterLogger("[Google]")
    private val events = AdEvents()

    /**
     * Every request uses the same consent. adString and adStringUrl feed the bidding paths, and
     * ecpm switches needsEcpmCalculation and impressionTracking on together.
     */
    private fun params(adUnitId: String, adString: String? = null, adStringUrl: String? = null, ecpm: Boolean = false) =
        AdLoadParams(adUnitId, "agent", GoogleConsent(true, false, false, null, null), adString, adStringUrl,
            needsEcpmCalculation = ecpm, impressionTracking = ecpm)

    private fun requests(params: AdLoadParams) = AdRequestFactory(AdStringLoader("[Google]"), params, ref)

    /**
     * Only the second EcpmEstimator flag varies across these tests. With it false, the rewarded
     * load below cannot estimate its eCPM and fails.
     */
    private fun estimator(adEstimation: Boolean = true) = EcpmEstimator(logger, false, adEstimation, false, false)

    /**
     * Both factories set the shared events as every listener the format has, before any load.
     */
    private fun interstitial(params: AdLoadParams) =
        GoogleInterstitialAdapter(params, ref, activity.application, logger, requests(params), null, estimator())
            .also { it.loadListener = events; it.showListener = events }

    private fun rewarded(params: AdLoadParams, adEstimation: Boolean = true) =
        GoogleRewardedAdapter(params, ref, activity.application, logger, requests(params), null, estimator(adEstimation))
            .also { it.loadListener = events; it.showListener = events; it.rewardListener = events }

    /**
     * Lets the main thread deliver what the network and worker threads hand it until the call ends.
     */
    private fun <T> await(block: suspend () -> T): T {
        // Dispatchers.Unconfined starts the block here and runs it up to its first suspension. The
        // rest resumes on whichever thread completes it, and that may need the main looper to be
        // run.
        val result = CoroutineScope(Dispatchers.Unconfined).async { block() }
        // runBlocking is reached only after isCompleted is true, so it returns at once and never
        // blocks the thread that runs the main looper.
        waitFor { result.isCompleted }
        return runBlocking { result.await() }
    }

    /**
     * Runs the main looper every 5 ms until done() holds. After ten seconds the assertion fails
     * with still waiting, so the test never hangs.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("still waiting", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun initializesWithTheParamsAndConsent() {
        // The settings come from a raw map: test mode on, adapter initialization off through the
        // text false, and a child-directed flag. The two RequestConfigUtils calls below read test
        // mode and that flag from this config.
        val config = AdRequestConfig.AdRequestConfigFactory.create(activity,
            mapOf("test" to true, "initialize_adapters" to "false", "com_weldedor_xmediator_is_child_directed" to true))
        assertEquals(Either.Success(Unit), settle { MobileAdsInitializer.initialize(config.appContext, config.settings) })
        RequestConfigUtils.applyTestDeviceIds(config.testMode, activity)
        RequestConfigUtils.applyChildDirectedTag(config.settings.consent.isChildDirected)

        val adapters = MobileAds.getInitializationStatus().adapterStatusMap
        // Initialization succeeds, but with adapter initialization off the AdMob adapter stays
        // NOT_READY.
        assertEquals(AdapterStatus.State.NOT_READY, adapters[AdMobAdapter::class.java.name]!!.initializationState)
        val requestConfiguration = MobileAds.getRequestConfiguration()
        // Test mode is on, so this device's id is added to the SDK's test device ids.
        assertTrue(DeviceInformation(activity).deviceId in requestConfiguration.testDeviceIds)
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, requestConfiguration.tagForChildDirectedTreatment)
    }

    @Test
    fun waterfallInterstitialLoadsShowsOnceAndIsDestroyed() {
        val adapter = interstitial(params("unit-i"))
        adapter.load()
        idle()
        // A waterfall load names its network AdMob.
        assertEquals("AdMob", events.loadInfo!!.networkName)
        adapter.show(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.take())
        // A second show of the used ad fails with ShowFailed code 1. The failure is recorded at
        // once, with no looper run.
        adapter.show(activity)
        assertEquals(listOf(AdapterShowError.ShowFailed(1)), events.take())
        adapter.destroy()
        assertFalse(adapter.isReady())

        // An ad unit id of a single space gets no fill, code 3. The middle field of RequestFailed
        // is null here.
        interstitial(params(" ")).load()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(3, null, "No fill.")), events.take())
    }

    @Test
    fun rewardedAdRewardsTheUser() {
        val adapter = rewarded(params("unit-r"))
        adapter.load()
        idle()
        assertTrue(adapter.isReady())
        adapter.show(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.take())
        adapter.destroy()
        assertFalse(adapter.isReady())
    }

    @Test
    fun estimatedEcpmIsReportedWithTheLoadAndRevenueWithTheImpression() {
        val adapter = interstitial(params("unit-e", ecpm = true))
        adapter.load()
        // The load with eCPM calculation is awaited with waitFor until its first event, instead of
        // with a single idle().
        waitFor { events.events.isNotEmpty() }
        assertEquals(mapOf("reported_ecpm" to 1.0f), events.loadInfo!!.extras)
        adapter.show(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.take())
        assertEquals(1.0f, events.impression!!.revenue)

        // Both rewarded loads record into the same events, and the first one's loaded stays until
        // take(). The second load's estimator has the ad estimation flag off, so it fails with
        // code 100002. That is why the wait is for two events.
        rewarded(params("unit-e", ecpm = true)).load()
        waitFor { events.events.isNotEmpty() }
        assertEquals(mapOf("reported_ecpm" to 1.0f), events.loadInfo!!.extras)
        rewarded(params("unit-e", ecpm = true), adEstimation = false).load()
        waitFor { events.events.size == 2 }
        assertEquals(listOf("loaded", AdapterLoadError.RequestFailed(100002, "Could not estimate ecpm for ad.")), events.take())
    }

    @Test
    fun bannerBidLoadsShowsAndIsUsedOnce() {
        val slot = BidSlot("unit-b", null)
        // The bidder stores its ad in PlacementAdStore, and the Biddable adapter below reads it
        // from the same store.
        val bidder = GoogleBannerBidderAdapter(activity, slot, requests(params("unit-b")), BannerSize.Phone, params("unit-b"),
            logger, estimator(), Dispatchers.Main, PlacementAdStore)
        // The bid carries the 1.0 eCPM estimate and names AdMob as sub-network.
        val bid = await { bidder.getBids() } as Either.Success
        assertEquals(1.0f, bid.value.ecpm)
        assertEquals("AdMob", bid.value.adInfo["sub-network-name"])

        val adapter = BiddableBannerAdapter("unit-b", "bid-b", bidder, PlacementAdStore)
        adapter.loadListener = events
        adapter.showListener = events
        adapter.load()
        // load reports loaded right away, with no looper run, and uses the bid id as creative id.
        assertEquals("bid-b", events.loadInfo!!.creativeId)
        val frame = FrameLayout(activity)
        activity.setContentView(frame)
        frame.addView(adapter.view)
        adapter.view!!.performClick()
        idle()
        assertEquals(listOf("loaded", "impression", "clicked", "showed", "dismissed"), events.take())
        // A bid serves one ad, so loading it again fails with ALREADY_USED.
        adapter.load()
        assertEquals(listOf(AdapterLoadError.RequestFailed(null, "ALREADY_USED")), events.take())
        adapter.destroy()
        assertNull(adapter.view)
    }

    @Test
    fun bannerBidWithoutACacheDoesNotLoadAgainWhileItsViewIsShown() {
        // With null as the store, a second load while the first view is attached to a parent fails
        // with ALREADY_ATTACHED.
        val bidder = GoogleBannerBidderAdapter(activity, BidSlot("unit-c", null), requests(params("unit-c")), BannerSize.Phone,
            params("unit-c"), logger, estimator(), Dispatchers.Main, null)
        await { bidder.getBids() }
        val adapter = BiddableBannerAdapter("unit-c", "bid-c", bidder, null)
        adapter.loadListener = events
        adapter.load()
        FrameLayout(activity).addView(adapter.view)
        adapter.load()
        assertEquals(listOf("loaded", AdapterLoadError.RequestFailed(null, "ALREADY_ATTACHED")), events.take())
    }

    @Test
    fun serverBidIsLoadedFromItsFetchedAdStringStoredAndUsedByTheNextLoad() {
        // The query info for an interstitial is in hybrid mode, and its buyer_uid starts with
        // interstitial and a colon. That buyer_uid is sent back in the bid URL below.
        val query = (await { QueryInfoHelper(activity, AdFormat.INTERSTITIAL).getServerParams() } as Either.Success).value.params
        assertEquals(true, query["is_hybrid_mode"])
        val buyer = query["buyer_uid"] as String
        assertTrue(buyer.startsWith("interstitial:"))

        // Plays the ad server: it answers the url of a bid with the bid's ad string.
        val asked = mutableListOf<String>()
        // Port 0 lets the system choose a free loopback port. server.address gives the real one
        // below.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            asked += exchange.requestURI.toString()
            val body = "ad string for ${exchange.requestURI.query}".toByteArray()
            // Only the /bid path answers 200. Any other path gets 404 with the same body, which is
            // how the lost loader gets its HTTP error.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/bid") 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://${server.address.hostString}:${server.address.port}"
            // An empty ad unit id with an adStringUrl makes the loader take its ad string from
            // that URL.
            val bidParams = params("", adStringUrl = "$base/bid?buyer_uid=$buyer")
            val loader = InterstitialLoaderContext(activity, BidSlot("bid-i", null), requests(bidParams), logger, estimator(),
                Dispatchers.Main, InterstitialBidderResponseStore)
            val bid = await { loader.getBids() } as Either.Success
            assertEquals(1.0f, bid.value.ecpm)
            // The bid's ad info holds the loader itself under google-ad.
            assertSame(loader, bid.value.adInfo["google-ad"])
            // A second getBids returns an equal result, and asked still lists one request. The ad
            // string is fetched once, and the result is reused.
            assertEquals(bid, await { loader.getBids() })
            assertEquals(listOf("/bid?buyer_uid=$buyer"), asked)

            // The adapter and the loader share InterstitialBidderResponseStore, so the adapter
            // finds the ad the loader stored.
            val adapter = BiddableInterstitialAdapter("bid-i", loader, "bid-1", InterstitialBidderResponseStore)
            adapter.loadListener = events
            adapter.showListener = events
            adapter.load()
            assertEquals("bid-1", events.loadInfo!!.creativeId)
            adapter.show(activity)
            idle()
            adapter.load()
            assertEquals(listOf("loaded", "showed", "impression", "dismissed", AdapterLoadError.RequestFailed(null, "ALREADY_USED")),
                events.take())

            val lost = InterstitialLoaderContext(activity, BidSlot("bid-x", null), requests(params("", adStringUrl = "$base/gone")),
                logger, estimator(), Dispatchers.Main, InterstitialBidderResponseStore)
            // A 404 from the ad string URL becomes RequestFailed code 100101, with the status in
            // its message.
            assertEquals(Either.Error(AdapterLoadError.RequestFailed(100101, "ad_string_http_error_404")), await { lost.getBids() })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun rewardedBidIsShownByTheAdapterThatWonIt() {
        // Here the ad string is inline, so no HTTP fetch takes place.
        val bidParams = params("", adString = "ad string")
        val bidder = GoogleRewardedBidderAdapter(activity, BidSlot("bid-r", null), requests(bidParams), logger, estimator(),
            Dispatchers.Main, RewardedBidderResponseStore)
        assertEquals(1.0f, (await { bidder.getBids() } as Either.Success).value.ecpm)

        // The adapter is bound to the bidder that won and to the RewardedBidderResponseStore they
        // share. The reward arrives between impression and dismissed, and a further load reports
        // ALREADY_USED.
        val adapter = BiddableRewardedAdapter("bid-r", "bid-2", bidder, logger, RewardedBidderResponseStore)
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        adapter.load()
        adapter.show(activity)
        idle()
        adapter.load()
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed", AdapterLoadError.RequestFailed(null, "ALREADY_USED")),
            events.take())
        adapter.destroy()
        assertFalse(adapter.isReady())
    }
}
