/*
 * Turns the untyped parameter map given at adapter setup into one fixed set of Google ad request
 * options. The nested factory reads each known key, uses a default when the key is missing or has
 * the wrong type, and hands Google setup settings to the GoogleInitParams parser. It then passes
 * every value to the constructor by name, and no property changes after creation.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context

internal class AdRequestConfig(
    val appContext: Context,
    val settings: GoogleInitParams,
    val testMode: Boolean,
    val mediationName: String,
    val partnerName: String?,
    val blockDescendantsFocusability: Boolean,
    val admobBiddingCacheBanner: Boolean,
    val admobBiddingCacheInterstitial: Boolean,
    val admobBiddingCacheRewarded: Boolean,
    val admobEcpmLegacyDisabled: Boolean,
    val admobEcpmRecursive: Boolean,
    val admobEcpmRecursiveFallback: Boolean,
) {
    object AdRequestConfigFactory {
        fun create(
            context: Context,
            params: Map<String, Any>,
        ): AdRequestConfig {
            // Stores the application context rather than the context passed in, so the config
            // never holds the caller's own context.
            val appContext = context.applicationContext
            val settings = GoogleInitParams.GoogleInitParamsParser.fromParams(params)
            // Each flag is read through toString().toBoolean(): Boolean true or the string "true"
            // in any letter case gives true, while "1", "yes" or a missing key give false.
            val testMode = params["test"]?.toString()?.toBoolean() ?: false
            // A value that is not a String is treated like a missing one, so 42 also yields
            // "XMediator".
            val mediationName = params["mediation_name"] as? String ?: "XMediator"
            val partnerName = params["ad_instance_partner_name"] as? String

            val blockDescendantsFocusability = params["block_descendants_focusability"]?.toString()?.toBoolean() ?: false
            val admobBiddingCacheBanner = params["adapter_admob_bidding_cache_ban"]?.toString()?.toBoolean() ?: false
            val admobBiddingCacheInterstitial = params["adapter_admob_bidding_cache_itt"]?.toString()?.toBoolean() ?: false
            val admobBiddingCacheRewarded = params["adapter_admob_bidding_cache_rew"]?.toString()?.toBoolean() ?: false
            // Unlike the other flags, this one defaults to true, but only when the key is absent
            // or null; "false" or any other text gives false.
            val admobEcpmLegacyDisabled = params["adapter_admob_bidding_ecpm_legacy_disabled"]?.toString()?.toBoolean() ?: true
            val admobEcpmRecursive = params["adapter_admob_bidding_ecpm_recursive"]?.toString()?.toBoolean() ?: false
            val admobEcpmRecursiveFallback = params["adapter_admob_bidding_ecpm_recursive_fallback"]?.toString()?.toBoolean() ?: false

            return AdRequestConfig(
                appContext = appContext,
                settings = settings,
                testMode = testMode,
                mediationName = mediationName,
                partnerName = partnerName,
                blockDescendantsFocusability = blockDescendantsFocusability,
                admobBiddingCacheBanner = admobBiddingCacheBanner,
                admobBiddingCacheInterstitial = admobBiddingCacheInterstitial,
                admobBiddingCacheRewarded = admobBiddingCacheRewarded,
                admobEcpmLegacyDisabled = admobEcpmLegacyDisabled,
                admobEcpmRecursive = admobEcpmRecursive,
                admobEcpmRecursiveFallback = admobEcpmRecursiveFallback,
            )
        }
    }
}
