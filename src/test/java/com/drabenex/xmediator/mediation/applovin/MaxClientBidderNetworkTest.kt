/*
 * Drives the MAX network as a client-side bidder. A bidder adapter bids for a slot, and the bid's
 * adInfo map is passed as the params that create the adapter showing the ad. Shared
 * AppLovinInitializer state is reset before each test. The tests also check that a MAX ad unit
 * stays taken until its ad is shown or its adapter destroyed, and that destroy flags are shared
 * with the post-bid network class.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.applovin.mediation.ads.MaxAdView
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The MAX network as a client-side bidder, driven as the mediation engine drives it: it bids for a
 * slot, and the winning bid's ad info comes back as the params of the adapter that shows the ad.
 */
@RunWith(RobolectricTestRunner::class)
class MaxClientBidderNetworkTest {
    private val network = XMediatorMaxMediationNetwork()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app = activity.application as Application
    private val ref = WeakReference(activity)
    private val events = AdEvents()

    @Before
    fun start() {
        AppLovinInitializer.lastParams = null
        AppLovinInitializer.initialized = false
        AppLovinInitializer.sdk = null
    }

    /**
     * Flags are read by presence, so each one is added as a key with an empty value beside the SDK
     * key.
     */
    private fun init(vararg flags: String) =
        settle { network.initialize(mapOf("sdk_key" to "key", *flags.map { it to "" }.toTypedArray()), app, ref) }

    private fun <T> value(result: Either<AdapterLoadError, T>): T = (result as Either.Success).value

    /**
     * Creates the bidder, gets its bids and returns the winning adInfo map, or the Either.Error
     * itself, so callers can compare against either.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bid(bidder: suspend () -> Either<AdapterLoadError, BidderAdapter>) =
        settle { value(bidder()).getBids() }.let { if (it is Either.Success) it.value.adInfo as Map<String, Any> else it }

    @Test
    fun startsMaxWithItsKeyConsentAndFlags() {
        // Bidding before the SDK is initialized fails with Unexpected.
        assertEquals(Either.Error(AdapterLoadError.Unexpected), settle { network.createInterstitialBidderAdapter(BidderConfiguration(BidSlot("unit", null))) })
        val params = mapOf("sdk_key" to "key", "com_drabenex_xmediator_has_user_consent" to false, "adapter_max_destroy_banner" to "")
        assertEquals(Either.Success(Unit), settle { network.initialize(params, app, ref) })
        assertEquals(Either.Success(true), settle { network.isInitialized(params, app) })
        val log = ShadowLog.getLogsForTag("NW-MAX").last().msg
        assertTrue(log, log.contains("sdkKey=key") && log.contains("mediationProvider=max") && log.contains("has_user_consent=false"))
        // Initializing the MAX network sets the destroy flags that the post-bid network class
        // reports, so the two share them.
        assertEquals(true to false, XMediatorMaxPostbidMediationNetwork.destroyBanner to XMediatorMaxPostbidMediationNetwork.destroyFullscreen)

        // isInitialized on a post-bid instance, with only the fullscreen flag, also rewrites both
        // flags: banner off, fullscreen on, as seen from the MAX class.
        settle { XMediatorMaxPostbidMediationNetwork().isInitialized(mapOf("sdk_key" to "key", "adapter_max_destroy_fullscreen" to ""), app) }
        assertEquals(false to true, XMediatorMaxMediationNetwork.destroyBanner to XMediatorMaxMediationNetwork.destroyFullscreen)
    }

    @Test
    fun interstitialBidIsShownByTheAdapterOfItsCachedAd() {
        init()
        val bidder = value(settle { network.createInterstitialBidderAdapter(BidderConfiguration(BidSlot("unit-i", null))) })
        val response = value(settle { bidder.getBids() })
        assertEquals(1.0f to "AppLovin", response.ecpm to response.partnerId)
        assertEquals(mapOf("winner_partner_id" to "AppLovin"), response.extras)
        // adInfo carries only a cached_ad entry, and that is all the interstitial adapter below
        // receives as params.
        assertEquals(setOf("cached_ad"), response.adInfo.keys)

        @Suppress("UNCHECKED_CAST")
        val adapter = value(settle { network.createInterstitialAdapter(response.adInfo as Map<String, Any>, app, ref) })
        adapter.loadListener = events
        adapter.showListener = events
        // Loading reports at once, without idle, with the creative id "unit-i-creative" taken from
        // the bid's ad.
        adapter.onLoad()
        assertEquals("unit-i-creative", events.loadInfo!!.creativeId)
        adapter.onShowed(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.take())
        adapter.onLoad()
        // The bid's ad serves only one show: loading again afterwards fails with Unexpected.
        assertEquals(listOf(AdapterLoadError.Unexpected), events.take())

        // Bidding on a blank unit id ends in a 204 no-fill error.
        assertEquals(Either.Error(AdapterLoadError.RequestFailed(204, "No fill", "")), bid { network.createInterstitialBidderAdapter(BidderConfiguration(BidSlot(" ", null))) })
        // Without cached_ad the interstitial adapter cannot be created.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), settle { network.createInterstitialAdapter(emptyMap(), app, ref) })
    }

    @Test
    fun rewardedBidEarnsItsRewardAndDestroyReleasesItsAdUnit() {
        init()
        // The rewarded bid uses the VAST bid type and goes through the video bidder.
        val video = { bid { network.createVideoBidderAdapter(BidderConfiguration(BidSlot("unit-r", BidType.VAST))) } }
        @Suppress("UNCHECKED_CAST")
        val create = { info: Any -> value(settle { network.createRewardedAdapter(info as Map<String, Any>, app, ref) }) }
        val adapter = create(video())
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        adapter.onLoad()
        // The load info names the bid's unit id as the source instance.
        assertEquals("unit-r", events.loadInfo!!.sourceInstanceId)
        adapter.onShowed(activity)
        idle()
        // The impression comes before the reward, between showed and dismissed.
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.take())

        val unshown = create(video())
        // While the unshown adapter holds unit-r, a new bid on that unit fails with
        // ALREADY_LOADED.
        assertEquals(Either.Error(AdapterLoadError.RequestFailed(message = "ALREADY_LOADED")), video())
        unshown.onDestroy()
        // Destroying the unshown adapter releases unit-r, so bidding again returns an adInfo map.
        assertTrue(video() is Map<*, *>)
    }

    @Test
    fun bannerBidShowsItsAdWithoutRefreshingAndIsDestroyed() {
        init("adapter_max_destroy_banner")
        val info = bid { network.createBannerBidderAdapter(BannerBidderConfiguration(BidSlot("unit-b", null), BannerSize.Phone)) }
        @Suppress("UNCHECKED_CAST")
        val banner = value(settle { network.createBannerAdapter(BannerSize.Phone, info as Map<String, Any>, app, ref) })
        banner.loadListener = events
        banner.showListener = events
        banner.load()
        val view = banner.view as MaxAdView
        // The view is attached and the looper runs for 90 seconds, yet only one "loaded" follows,
        // so the banner does not refresh on its own.
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        assertEquals(listOf("loaded"), events.take())

        view.loadAd()
        idle()
        // A later load on the same view is reported only as an impression, not as a new "loaded".
        assertEquals(listOf("impression"), events.take())
        banner.destroy()
        view.loadAd()
        idle()
        // After destroy, loads on the view report nothing.
        assertEquals(emptyList<Any>(), events.take())
    }
}
