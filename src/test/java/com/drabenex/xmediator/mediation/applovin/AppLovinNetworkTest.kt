/*
 * Drives the legacy AppLovin network through the calls the engine makes: initialize and
 * isInitialized, then the creation of interstitial, rewarded and banner adapters, whose callbacks
 * are recorded in AdEvents. Shared AppLovinInitializer state is reset before each test, so one
 * test's key and initialization do not carry over into the next. Suspending calls go through
 * settle, and idle delivers callbacks posted to the main looper before the events are checked.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.preference.PreferenceManager
import com.applovin.adview.AppLovinAdView
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.weldedor.android.xmediator.core.api.ConsentUtils
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The legacy AppLovin network, driven as the mediation engine drives it.
 */
@RunWith(RobolectricTestRunner::class)
class AppLovinNetworkTest {
    private val network = XMediatorAppLovinMediationNetwork()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app = activity.application as Application
    private val ref = WeakReference(activity)

    @Before
    fun start() {
        // AppLovinInitializer holds shared state across instances and tests; clearing all three
        // fields lets the tests run in any order.
        AppLovinInitializer.lastParams = null
        AppLovinInitializer.initialized = false
        AppLovinInitializer.sdk = null
    }

    /**
     * settle runs initialize on the main thread and fails if the call is still suspended once the
     * looper is idle.
     */
    private fun init(params: Map<String, Any>) = settle { network.initialize(params, app, ref) }

    /**
     * Unwraps a success; an Either.Error fails the cast and so fails the test.
     */
    private fun <T> value(result: Either<AdapterLoadError, T>): T = (result as Either.Success).value

    @Test
    fun startsTheSdkWithItsKeyAndTheUsersConsent() {
        // Before any initialize, isInitialized answers false rather than an error.
        assertEquals(Either.Success(false), settle { network.isInitialized(mapOf("sdk_key" to "key-1"), app) })
        // The log check below expects the "a, b" string of init_ad_units to appear as the list [a,
        // b].
        val params = mapOf("sdk_key" to "key-1", "com_drabenex_xmediator_has_user_consent" to true, "init_ad_units" to "a, b")
        assertEquals(Either.Success(Unit), init(params))
        assertEquals(Either.Success(true), settle { network.isInitialized(params, app) })
        // The last NW-APPLOVIN log message describes the SDK setup, so it is searched for each
        // value passed in.
        val log = ShadowLog.getLogsForTag("NW-APPLOVIN").last().msg
        assertTrue(log, log.contains("sdkKey=key-1") && log.contains("mediationProvider=XMediator"))
        assertTrue(log, log.contains("adUnitIds=[a, b]") && log.contains("has_user_consent=true"))

        // Asking about a different key after starting with key-1 yields ReInitialization instead
        // of false.
        assertEquals(Either.Error(AdapterLoadError.ReInitialization), settle { network.isInitialized(mapOf("sdk_key" to "key-2"), app) })
        val childDirected = AdapterLoadError.RequestFailed(100200, "coppa_not_supported", "Is child directed set to true but not supported by the network")
        // A child-directed flag given as the string "true" makes initialize fail with code 100200,
        // since this network does not support it.
        assertEquals(Either.Error(childDirected), init(mapOf("sdk_key" to "key-1", "com_weldedor_xmediator_is_child_directed" to "true")))
    }

    @Test
    fun consentOfTheVendorIsReadFromTheAdditionalConsentString() {
        // ConsentUtils reads the stored consent string through this context, so it must be set
        // before init.
        ConsentUtils.context = app
        // The test expects this stored string to grant consent to vendor 35 and to deny it to
        // vendor 36.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_AddtlConsent", "2~1.35.41~dv.9").commit()
        for ((vendor, consent) in listOf("35" to true, "36" to false)) {
            // With adapter_consent_resolver set, the logged consent follows the vendor given in
            // ac_vendor_id, as the two loop cases show.
            init(mapOf("sdk_key" to "key", "adapter_consent_resolver" to true, "ac_vendor_id" to vendor))
            val log = ShadowLog.getLogsForTag("NW-APPLOVIN").last().msg
            assertTrue(log, log.contains("has_user_consent=$consent"))
        }
    }

    @Test
    fun interstitialOfAZoneLoadsShowsAndFreesTheZone() {
        init(mapOf("sdk_key" to "key"))
        val events = AdEvents()
        val adapter = value(settle { network.createInterstitialAdapter(mapOf("zone_id" to "zone-i"), app, ref) })
        adapter.loadListener = events
        adapter.showListener = events
        // The load result is posted to the main looper, so idle must run before "loaded" appears.
        adapter.onLoad()
        idle()
        assertEquals(listOf("loaded"), events.take())
        assertTrue(adapter.isReady())

        val second = value(settle { network.createInterstitialAdapter(mapOf("zone_id" to "zone-i"), app, ref) })
        second.loadListener = events
        second.onLoad()
        // While the first adapter holds a loaded ad for zone-i, loading the same zone fails at
        // once with ALREADY_LOADED, without needing idle.
        assertEquals(listOf(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED")), events.take())

        adapter.onShowed(activity)
        idle()
        // Showing plays through to the end, giving showed then dismissed, with no impression event
        // from this network.
        assertEquals(listOf("showed", "dismissed"), events.take())
        assertFalse(adapter.isReady())
        adapter.onShowed(activity)
        // After dismissal the ad is gone, so a second show fails right away with
        // NO_LONGER_AVAILABLE.
        assertEquals(listOf(AdapterShowError.ShowFailed(null, "NO_LONGER_AVAILABLE")), events.take())

        // Showing the first ad freed zone-i, so the second adapter can now load it.
        second.onLoad()
        idle()
        assertEquals(listOf("loaded"), events.take())
        second.onDestroy()
        // Without a zone_id no interstitial adapter can be created.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), settle { network.createInterstitialAdapter(emptyMap(), app, ref) })
    }

    @Test
    fun rewardedAdEarnsItsRewardWhenWatchedToTheEnd() {
        init(mapOf("sdk_key" to "key"))
        val events = AdEvents()
        val adapter = value(settle { network.createRewardedAdapter(mapOf("zone_id" to "zone-r"), app, ref) })
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        assertFalse(adapter.isReady())
        adapter.onLoad()
        idle()
        assertTrue(adapter.isReady())
        adapter.onShowed(activity)
        idle()
        // The reward is reported between showed and dismissed.
        assertEquals(listOf("loaded", "showed", "reward", "dismissed"), events.take())

        // A blank zone id still yields an adapter, but its load then fails with code 204.
        val failing = value(settle { network.createRewardedAdapter(mapOf("zone_id" to " "), app, ref) })
        failing.loadListener = events
        failing.onLoad()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(204)), events.take())
    }

    @Test
    fun bannerLoadsIntoItsViewAndReportsClicks() {
        // Creating a banner before the SDK is initialized fails with Unexpected.
        assertEquals(Either.Error(AdapterLoadError.Unexpected), settle { network.createBannerAdapter(BannerSize.Phone, mapOf("zone_id" to "z"), app, ref) })
        init(mapOf("sdk_key" to "key"))
        val events = AdEvents()
        val banner = value(settle { network.createBannerAdapter(BannerSize.Mrec, mapOf("zone_id" to "zone-b"), app, ref) })
        banner.loadListener = events
        banner.showListener = events
        banner.load()
        idle()
        assertEquals(listOf("loaded"), events.take())
        // The banner's view is the AppLovinAdView itself, so a click on it reaches the show
        // listener.
        val view = banner.view as AppLovinAdView
        view.performClick()
        assertEquals(listOf("clicked"), events.take())
        banner.destroy()
        view.performClick()
        // After destroy, clicks on the same view no longer reach the events.
        assertEquals(emptyList<Any>(), events.take())
    }
}
