/*
 * Acts as both a MAX mediation network and a client-side bidder. The two roles coordinate through
 * mutable companion state shared by every instance of this class. initialize stores the activity,
 * sets three flags from which keys are present, and starts the SDK through AppLovinInitializer;
 * each create*Adapter call also overwrites the stored activity. The bidder methods build an
 * AppLovinBanner, AppLovinInterstitial or CachedRewardedAd with the stored activity. They fail
 * with MISSING_ACTIVITY when no live activity is held. The create*Adapter methods load nothing
 * themselves: they wrap an object of those same types, passed in params under cached_ad.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBanner
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBidderAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitial
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitialController
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedController
import com.drabenex.xmediator.mediation.applovin.internal.BannerAdapterImpl
import com.drabenex.xmediator.mediation.applovin.internal.BannerBidRequest
import com.drabenex.xmediator.mediation.applovin.internal.BannerParams
import com.drabenex.xmediator.mediation.applovin.internal.CachedRewardedAd
import com.drabenex.xmediator.mediation.applovin.internal.InterstitialAdapterImpl
import com.drabenex.xmediator.mediation.applovin.internal.InterstitialParams
import com.drabenex.xmediator.mediation.applovin.internal.LogCategories
import com.drabenex.xmediator.mediation.applovin.internal.RewardedAdapterImpl
import com.drabenex.xmediator.mediation.applovin.internal.RewardedAdWrapper
import java.lang.ref.WeakReference

/**
 * MAX mediation network adapter that also acts as a client-side bidder.
 */
class XMediatorMaxMediationNetwork : ClientBidderNetwork, MediationNetwork {
    /**
     * State lives in the companion, so every instance reads and overwrites the same values, and
     * the last call to write wins. The flags reflect only whether a key exists, never its value:
     * params containing adapter_max_destroy_banner mapped to false still set destroyBanner to
     * true.
     */
    companion object {
        /** Set when the adapter_max_destroy_banner parameter is present */
        var destroyBanner = false

        /** Set when the adapter_max_destroy_fullscreen parameter is present */
        var destroyFullscreen = false

        /** Set when the adapter_max_accept_no_ecpm parameter is present */
        var acceptNoEcpm = false

        /** Weak reference to the last known activity for ad loading */
        var activityRef: WeakReference<Activity>? = null

        /** Log category name of the MAX network */
        val networkName = LogCategories.maxCategory

        /**
         * Gets the resolved context for ad loading.
         * Prefers the stored activity reference if available, otherwise falls back to the provided context.
         */
        fun resolveContext(context: Context): Context {
            // The WeakReference may have been cleared after its activity was collected, in which
            // case get() yields null and the caller's context is used instead.
            return activityRef?.get() ?: context
        }
    }

    /**
     * activityRef is replaced first, so even a call that later fails with InvalidConfiguration
     * changes the activity used by the bidder methods.
     */
    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        activityRef = activityWeakReference
        // Because activityRef was just set, this resolves to the passed activity unless it has
        // already been collected, and to the Application otherwise.
        val resolvedContext = resolveContext(application)

        // Consent is applied before cached_ad is checked, so it takes effect even when this call
        // returns an error.
        AppLovinInitializer.applyConsentParams(params, resolvedContext, networkName)

        // The safe cast turns both a missing entry and an object of another type into
        // InvalidConfiguration.
        val cachedAd = params["cached_ad"] as? AppLovinBanner
            ?: return error(AdapterLoadError.InvalidConfiguration)
        val adParams = BannerParams(cachedAd)

        // No SDK check is made here; the adapter works only with the object that was passed in.
        return success(BannerAdapterImpl(adParams))
    }

    /**
     * Receives no params or activity, so it depends entirely on the SDK and the activity stored by
     * earlier initialize or create calls.
     */
    override suspend fun createBannerBidderAdapter(
        configuration: BannerBidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        // The SDK check comes before the activity check, so a missing SDK reports Unexpected even
        // when no activity is stored either.
        val sdk = AppLovinInitializer.sdk
            ?: return error(AdapterLoadError.Unexpected)

        // Bidding needs the last stored activity
        activityRef?.get()?.let {
            // The bid request carries no placement and empty extras, whatever params were passed
            // elsewhere, and its banner does not refresh: the bid is for this one ad.
            return success(
                AppLovinBidderAdapter(
                    ad = AppLovinBanner(BannerBidRequest(configuration.bidSlot.bidID, null, configuration.bannerSize, it, sdk, networkName, emptyMap(), maxEnableAutoRefresh = false, fixAutoRefresh = true)),
                    bidSlot = configuration.bidSlot
                )
            )
        }

        // Reached when activityRef was never set or its activity has been collected; the error
        // carries only the MISSING_ACTIVITY text.
        return error(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY", null))
    }

    /**
     * Follows the same order as the banner path: store the activity, apply consent, then require
     * an AppLovinInterstitial under cached_ad.
     */
    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        activityRef = activityWeakReference
        val resolvedContext = resolveContext(application)

        AppLovinInitializer.applyConsentParams(params, resolvedContext, networkName)

        val cachedAd = params["cached_ad"] as? AppLovinInterstitial
            ?: return error(AdapterLoadError.InvalidConfiguration)
        val adParams = InterstitialParams(cachedAd)

        return success(InterstitialAdapterImpl(adParams))
    }

    /**
     * Builds an interstitial controller from the bid ID, the stored activity, the SDK, the MAX log
     * category and an empty extras map.
     */
    override suspend fun createInterstitialBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        val sdk = AppLovinInitializer.sdk
            ?: return error(AdapterLoadError.Unexpected)

        // Bidding needs the last stored activity
        activityRef?.get()?.let {
            return success(
                AppLovinBidderAdapter(
                    ad = AppLovinInterstitial(AppLovinInterstitialController(configuration.bidSlot.bidID, it, sdk, networkName, emptyMap())),
                    bidSlot = configuration.bidSlot
                )
            )
        }
        // Same failure as the banner bidder when no live activity is held.
        return error(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY", null))
    }

    /**
     * Requires a CachedRewardedAd under cached_ad, the type createVideoBidderAdapter builds, and
     * wraps it in RewardedAdWrapper.
     */
    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        activityRef = activityWeakReference
        val resolvedContext = resolveContext(application)

        AppLovinInitializer.applyConsentParams(params, resolvedContext, networkName)

        val cachedAd = params["cached_ad"] as? CachedRewardedAd
            ?: return error(AdapterLoadError.InvalidConfiguration)
        val adParams = RewardedAdWrapper(cachedAd)

        return success(RewardedAdapterImpl(adParams))
    }

    /**
     * Video bidding produces a CachedRewardedAd around a rewarded controller, so the rewarded path
     * can later accept it as cached_ad.
     */
    override suspend fun createVideoBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        val sdk = AppLovinInitializer.sdk
            ?: return error(AdapterLoadError.Unexpected)

        // Bidding needs the last stored activity
        activityRef?.get()?.let {
            return success(
                AppLovinBidderAdapter(
                    ad = CachedRewardedAd(AppLovinRewardedController(configuration.bidSlot.bidID, it, sdk, networkName, emptyMap())),
                    bidSlot = configuration.bidSlot
                )
            )
        }
        // Same failure as the other bidders when no live activity is held.
        return error(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY", null))
    }

    /**
     * If the child-directed check fails, the stored activity and flags stay unchanged. A later
     * parse failure returns after the activity, flags and consent have already been applied.
     */
    override suspend fun initialize(
        params: Map<String, Any>,
        context: Context,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        AppLovinInitializer.checkChildDirected(params)
            .fold(
                { return error(it) },
                { it }
            )

        // Store activity reference for ad loading
        activityRef = activityWeakReference

        // Configure MAX-specific ad display settings
        destroyBanner = params.containsKey("adapter_max_destroy_banner")
        // Each flag is recomputed on every call, so omitting a key in a later initialize clears a
        // flag set by an earlier one.
        destroyFullscreen = params.containsKey("adapter_max_destroy_fullscreen")
        acceptNoEcpm = params.containsKey("adapter_max_accept_no_ecpm")

        // Apply consent parameters
        // Use the resolved context (activity if available, otherwise application)
        val resolvedContext = resolveContext(context)
        // Consent goes to the stored activity while it is alive, and to the passed context
        // otherwise.
        AppLovinInitializer.applyConsentParams(params, resolvedContext, networkName)

        // Parse initialization parameters
        val initParams = AppLovinInitParams.InitParamsParser.parseInitParams(params, "max", null, LogCategories.maxCategory)
            .fold(
                { return error(it) },
                { it }
            )

        // Parsing uses the fixed name max and a null third argument. The context is resolved again
        // rather than reused; this gives the same result unless the activity was collected in
        // between.
        AppLovinInitializer.initialize(
            context = resolveContext(context),
            params = initParams
        )

        // The result of start-up is not inspected, so reaching this line always returns success.
        return success(Unit)
    }

    /**
     * Checks and parses like initialize and also resets the three flags. It does not touch
     * activityRef or apply consent.
     */
    override suspend fun isInitialized(
        params: Map<String, Any>,
        context: Context
    ): Either<AdapterLoadError, Boolean> {
        AppLovinInitializer.checkChildDirected(params)
            .fold(
                { return error(it) },
                { it }
            )

        // Configure MAX-specific ad display settings
        destroyBanner = params.containsKey("adapter_max_destroy_banner")
        // These lines overwrite the values set by initialize, so a query with fewer keys turns the
        // corresponding flags off.
        destroyFullscreen = params.containsKey("adapter_max_destroy_fullscreen")
        acceptNoEcpm = params.containsKey("adapter_max_accept_no_ecpm")

        // Parse initialization parameters
        val initParams = AppLovinInitParams.InitParamsParser.parseInitParams(params, "max", null, LogCategories.maxCategory)
            .fold(
                { return error(it) },
                { it }
            )

        // The answer comes wholly from AppLovinInitializer.isInitialized for the parsed
        // parameters.
        return AppLovinInitializer.isInitialized(initParams)
    }
}
