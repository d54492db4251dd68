/*
 * Checks the rules beneath the Google adapters: consent turned into request extras and a stored
 * preference, init params read from booleans or their text with defaults, request configuration
 * calls that keep whatever they leave unset, and EcpmEstimator finding a price. The price search
 * is tried on small private classes of different shapes: a currency with one Long, a currency with
 * two Longs, an Int named d next to a Long, and two nodes that point at each other.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.drabenex.xmediator.core.idle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The rules under the Google adapters: consent, init params, request configuration, eCPM.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val logger = AdapterLogger("[Google]")

    /**
     * applyConsent writes into a fresh Bundle, so an empty Bundle means this consent added no
     * extras.
     */
    private fun consentExtras(consent: GoogleConsent) = Bundle().apply { applyConsent(consent, WeakReference(activity)) }

    @Test
    fun consentGoesIntoTheExtrasAndTheStoredPreference() {
        val preferences = activity.getPreferences(Context.MODE_PRIVATE)
        // This consent sets npa to the text 1 and rdp to the int 1, and it stores gad_rdp as 1 in
        // the activity's private preferences.
        val refused = consentExtras(GoogleConsent(false, true, null, null, true))
        assertEquals("1", refused.getString("npa"))
        assertEquals(1, refused.getInt("rdp"))
        assertEquals(1, preferences.getInt("gad_rdp", 0))

        // A consent that adds no extras also removes gad_rdp again, so the stored preference
        // follows the latest consent.
        assertTrue(consentExtras(GoogleConsent(true, false, null, null, true)).isEmpty)
        assertFalse(preferences.contains("gad_rdp"))
        // A consent with every field null also adds nothing.
        assertTrue(consentExtras(GoogleConsent(null, null, null, null, null)).isEmpty)
    }

    @Test
    fun initParamsTakeBooleansOrTheirTextAndFallBackToDefaults() {
        // Values arrive as text, numbers or booleans. TRUE in capitals counts as true, a
        // mediation_name that is not text falls back to XMediator, and economic_area 1 becomes the
        // text 1.
        val config = AdRequestConfig.AdRequestConfigFactory.create(activity, mapOf(
            "test" to "TRUE", "enable_mediation_initialization" to "true", "mediation_name" to 7,
            "com_drabenex_xmediator_has_user_consent" to "true", "com_drabenex_xmediator_do_not_sell" to false,
            "com_drabenex_xmediator_economic_area" to 1, "adapter_admob_bidding_cache_ban" to true))
        assertSame(activity.application, config.appContext)
        assertTrue(config.testMode)
        assertTrue(config.settings.initializeAdapters)
        assertEquals(GoogleConsent(null, false, null, "1", null), config.settings.consent)
        assertEquals("XMediator", config.mediationName)
        assertNull(config.partnerName)
        // The cache ban for banner bids comes from adapter_admob_bidding_cache_ban. Rewarded keeps
        // false, and legacy eCPM is disabled with no key given for it.
        assertTrue(config.admobBiddingCacheBanner)
        assertFalse(config.admobBiddingCacheRewarded)
        assertTrue(config.admobEcpmLegacyDisabled)
        // With an empty map, initializeAdapters defaults to false.
        assertFalse(GoogleInitParams.GoogleInitParamsParser.fromParams(emptyMap()).initializeAdapters)
    }

    @Test
    fun eachRequestConfigurationCallKeepsWhatItDoesNotSet() {
        // The tag is set to false and then passed null, and the false survives. Test device ids
        // stay empty when test mode is off.
        RequestConfigUtils.applyChildDirectedTag(false)
        RequestConfigUtils.applyChildDirectedTag(null)
        RequestConfigUtils.applyTestDeviceIds(false, activity)
        val configuration = MobileAds.getRequestConfiguration()
        assertEquals(emptyList<String>(), configuration.testDeviceIds)
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE, configuration.tagForChildDirectedTreatment)
    }

    /**
     * Holds a currency and a price in thousandths. 2500 reads as 2.5.
     */
    private class Price(val currency: String, val thousandths: Long)

    private class TwoLongs(val currency: String, val first: Long, val second: Long)

    private class Format(val currency: String, val d: Int, val other: Long)

    private class Node(var next: Node?, val price: Any?)

    @Test
    fun ecpmIsReadAlongTheFieldPathsOrFoundBySearch() {
        var ad: InterstitialAd? = null
        InterstitialAd.load(activity, "unit", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                ad = interstitialAd
            }
        })
        idle()
        /**
         * Only the last EcpmEstimator flag is on. The loaded response gives 1.0 with the list
         * precise, precise, while the bid response and the interstitial give null.
         */
        val estimator = EcpmEstimator(logger, false, false, false, true)
        assertEquals(CalculatedEcpm(1.0f, listOf("precise", "precise")), estimator.estimateLoadedResponse(ad!!.responseInfo))
        assertNull(estimator.estimateBidResponse(ad!!.responseInfo))
        assertNull(estimator.estimateInterstitial(ad!!))

        /**
         * The two nodes point at each other, yet the search returns. It finds 2.5 from the 2500 in
         * the second node's Price.
         */
        val cycle = Node(null, null).also { it.next = Node(it, Price("USD", 2500)) }
        assertEquals(CalculatedEcpm(2.5f, emptyList()), estimator.searchEcpm(cycle, LinkedHashSet()))
        /**
         * A currency beside two Longs gives null.
         */
        assertNull(estimator.searchEcpm(TwoLongs("USD", 1, 2), LinkedHashSet()))
        /**
         * With the fourth flag on, the Int d is read as thousandths, so 750 becomes 0.75. The Long
         * named other is not used.
         */
        val byName = EcpmEstimator(logger, false, false, true, false)
        assertEquals(CalculatedEcpm(0.75f, emptyList()), byName.searchEcpm(Format("USD", 750, 9), LinkedHashSet()))
    }
}
