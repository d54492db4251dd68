/*
 * Drives the Ad Manager interstitial, rewarded and banner adapters of Google Mobile Ads as the
 * mediation engine does: set the listeners, load, show, then destroy. Each adapter gets the load
 * params and an AdRequestFactory built from those same params and the activity reference. The
 * banner also gets an EcpmEstimator; it reports the estimate with its load and reports revenue
 * with its impression.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.idle
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older Ad Manager adapters of Google Mobile Ads, driven as the mediation engine drives them, on
 * the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleAdManagerAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val ref = WeakReference(activity)
    private val logger = AdapterLogger("[Google]")
    private val events = AdEvents()

    /**
     * Consent is fixed for every request. ecpm switches needsEcpmCalculation and
     * impressionTracking on together, and the banner test needs both to see reported_ecpm and
     * revenue.
     */
    private fun params(adUnitId: String, ecpm: Boolean = false) =
        AdLoadParams(adUnitId, "agent", GoogleConsent(true, false, false, null, null),
            needsEcpmCalculation = ecpm, impressionTracking = ecpm)

    private fun requests(params: AdLoadParams) = AdRequestFactory(AdStringLoader("[Google]"), params, ref)

    private fun interstitial(params: AdLoadParams) =
        GoogleAdsInterstitialAdapter(params, activity.application, logger, ref, requests(params))
            .also { it.loadListener = events; it.showListener = events }

    @Test
    fun interstitialLoadsShowsAndIsDestroyed() {
        val adapter = interstitial(params("unit-i"))
        adapter.load()
        idle()
        assertEquals("AdMob", events.loadInfo!!.networkName)
        assertTrue(adapter.isReady())
        adapter.show(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.take())
        adapter.destroy()
        assertFalse(adapter.isReady())

        // An ad unit id of a single space gets no fill, error code 3 with message No fill.
        interstitial(params(" ")).load()
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(3, "No fill.")), events.take())
    }

    @Test
    fun rewardedAdRewardsTheUser() {
        val params = params("unit-r")
        val adapter = RewardedAdMobAdapter(params, activity.application, logger, ref, requests(params))
        adapter.loadListener = events
        adapter.showListener = events
        adapter.rewardListener = events
        adapter.load()
        idle()
        adapter.show(activity)
        idle()
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.take())
        adapter.destroy()
        assertFalse(adapter.isReady())
    }

    @Test
    fun waterfallBannerReportsItsEstimatedEcpmWithTheLoadAndIsReleased() {
        val params = params("unit-b", ecpm = true)
        val adapter = GoogleBannerAdapter(BannerSize.Phone, params, activity.application, logger, ref,
            EcpmEstimator(logger, false, true, false, false), requests(params))
        adapter.loadListener = events
        adapter.showListener = events
        adapter.load()
        // A single idle() is not enough here. The main looper is run every 5 ms until the first
        // event arrives or ten seconds pass. On timeout the loop just ends, loadInfo is still
        // null, and the next line throws.
        val end = System.currentTimeMillis() + 10_000
        while (events.events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(mapOf("reported_ecpm" to 1.0f), events.loadInfo!!.extras)

        val frame = FrameLayout(activity)
        activity.setContentView(frame)
        // The view is placed in the activity's content before the click. Events then arrive in the
        // order impression, clicked, showed, dismissed.
        frame.addView(adapter.view)
        adapter.view!!.performClick()
        idle()
        assertEquals(listOf("loaded", "impression", "clicked", "showed", "dismissed"), events.take())
        // Impression revenue matches the 1.0 estimate reported with the load.
        assertEquals(1.0f, events.impression!!.revenue)

        // view is still non-null after destroy, but clicks on it no longer reach the listeners.
        adapter.destroy()
        adapter.view!!.performClick()
        idle()
        assertEquals(emptyList<Any>(), events.take())
    }
}
