/*
 * Checks how server parameter maps become init params and post-bid ad params, without Android.
 * Init params need a non-blank sdk_key. Most flags count as set when their key is present,
 * whatever the value, and the log category chooses which keys are read. Post-bid params need a
 * string ad unit id and fill in defaults for the rest.
 */
package com.drabenex.xmediator.mediation.applovin

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.internal.AdParamsParser
import com.drabenex.xmediator.mediation.applovin.internal.AdaptersDisabledLog
import com.drabenex.xmediator.mediation.applovin.internal.PostbidParams
import com.drabenex.xmediator.mediation.applovin.internal.applovinCategory
import com.drabenex.xmediator.mediation.applovin.internal.maxCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules by which the AppLovin networks read their server parameters.
 */
class AppLovinParamsTest {
    /**
     * Passes a fixed mediation name and version and defaults to the AppLovin category; the MAX
     * case passes maxCategory instead.
     */
    private fun parse(params: Map<String, Any>?, category: Category = Category.applovinCategory) =
        AppLovinInitParams.InitParamsParser.parseInitParams(params, "XMediator", "1.0", category)

    @Test
    fun initParamsNeedAnSdkKeyAndReadTheFlagsByPresence() {
        val invalid = Either.Error(AdapterLoadError.InvalidConfiguration)
        assertEquals(invalid, parse(null))
        // A blank sdk_key counts as missing, even when other params are present.
        assertEquals(invalid, parse(mapOf("sdk_key" to " ", "test" to "true")))

        // "TRUE" is read without regard to case, "a, b,a" is split, trimmed and deduplicated into
        // {a, b}, and fix_black_screen set to "false" still turns the fix on because presence
        // decides.
        val params = (parse(mapOf("sdk_key" to "k", "test" to "TRUE", "init_ad_units" to "a, b,a", "adapter_applovin_fix_black_screen" to "false",
            "adapter_applovin_bypass_init_validation" to "")) as Either.Success).value
        assertTrue(params.isTest)
        assertFalse(params.isVerbose)
        assertEquals(setOf("a", "b"), params.initializationAdUnits)
        assertTrue(params.enableBlackScreenFixes)
        // Under the AppLovin category, an empty bypass_init_validation value still counts as set.
        assertTrue(params.enableByPassInitValidation)
        assertNull(params.adaptersDisabled)

        val max = (parse(mapOf("sdk_key" to "k", "adapter_applovin_bypass_init_validation" to "", "adapter_max_adapters_can_be_disabled" to "",
            "adapter_max_vungle_disabled" to ""), Category.maxCategory) as Either.Success).value
        // Under the MAX category the same bypass key is ignored, and a missing init_ad_units gives
        // null rather than an empty set.
        assertFalse(max.enableByPassInitValidation)
        assertNull(max.initializationAdUnits)
        // Each adapter_max_<name>_disabled key gives the text between prefix and suffix, so
        // adapter_max_adapters_can_be_disabled gives "adapters_can_be".
        assertEquals(setOf("adapters_can_be", "vungle"), max.adaptersDisabled)
        assertEquals("disabling adapters: [adapters_can_be, vungle]", AdaptersDisabledLog(max)())
    }

    @Test
    fun postbidParamsNeedAnAdUnitAndFixAutoRefreshUnlessDisabled() {
        // A non-string adunit_id is rejected as invalid.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), AdParamsParser.parseParams(mapOf("adunit_id" to 7)))
        // With only an ad unit, there is no ad space or slot, MAX auto-refresh is off and the
        // auto-refresh fix is on.
        assertEquals(Either.Success(PostbidParams("u", null, null, maxEnableAutorefresh = false, fixAutoRefresh = true)),
            AdParamsParser.parseParams(mapOf("adunit_id" to "u")))
        // The numeric slot 9 comes back as the string "9". maxEnableAutorefresh is true here, even
        // though adapter_max_enable_autorefresh is "false", alongside enable_autorefresh true. The
        // mere presence of adapter_max_fix_autorefresh_disabled turns the fix off.
        assertEquals(Either.Success(PostbidParams("u", "menu", "9", maxEnableAutorefresh = true, fixAutoRefresh = false)),
            AdParamsParser.parseParams(mapOf("adunit_id" to "u", "adapter_ad_space" to "menu", "aps_slot_id" to 9,
                "adapter_max_enable_autorefresh" to "false", "enable_autorefresh" to true, "adapter_max_fix_autorefresh_disabled" to "")))
    }
}
