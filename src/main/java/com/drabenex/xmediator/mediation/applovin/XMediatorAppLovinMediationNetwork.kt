/*
 * Builds AppLovin banner, interstitial and rewarded adapters, and starts or queries the SDK, all
 * through the shared AppLovinInitializer object. Each create method needs AppLovinInitializer.sdk
 * to be set already. It then applies the consent values from params and reads the zone_id string
 * for the new adapter. initialize and isInitialized both run the child-directed check first and
 * then parse the init parameters with a mediation name taken from params; only initialize applies
 * consent and starts the SDK. Failures come back as the error side of Either rather than being
 * thrown.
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
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBannerAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinLoadParams
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.LogCategories
import com.drabenex.xmediator.mediation.applovin.internal.ZoneId
import java.lang.ref.WeakReference

/**
 * AppLovin mediation network adapter.
 */
class XMediatorAppLovinMediationNetwork : MediationNetwork {

    /**
     * Returns Unexpected while AppLovinInitializer.sdk is still null; in that case nothing else
     * runs and no consent is applied.
     */
    override suspend fun createBannerAdapter(bannerSize: BannerSize, params: Map<String, Any>, application: Application, activityWeakReference: WeakReference<Activity>): Either<AdapterLoadError, BannerAdapter> {
        val sdk = AppLovinInitializer.sdk
            ?: return error(AdapterLoadError.Unexpected)

        // Consent is applied before zone_id is checked, so a call that fails with
        // InvalidConfiguration has still applied the consent values.
        AppLovinInitializer.applyConsentParams(params, application, LogCategories.applovinCategory)

        // A missing or null zone_id ends the call with InvalidConfiguration.
        val zoneIdValue = params["zone_id"] as String?
            ?: return error(AdapterLoadError.InvalidConfiguration)
        val zoneId = ZoneId(zoneIdValue)

        // The banner adapter is the only one that receives the requested BannerSize.
        return success(AppLovinBannerAdapter(sdk, zoneId, application, bannerSize))
    }

    override suspend fun createInterstitialAdapter(params: Map<String, Any>, application: Application, activityWeakReference: WeakReference<Activity>): Either<AdapterLoadError, InterstitialAdapter> {
        val sdk = AppLovinInitializer.sdk
            ?: return error(AdapterLoadError.Unexpected)

        AppLovinInitializer.applyConsentParams(params, application, LogCategories.applovinCategory)

        val zoneIdValue = params["zone_id"] as String?
            ?: return error(AdapterLoadError.InvalidConfiguration)
        val zoneId = ZoneId(zoneIdValue)

        // Unlike the banner and rewarded paths, the interstitial gets the raw zone_id string
        // wrapped in AppLovinLoadParams, together with the application.
        return success(AppLovinInterstitialAdapter(application, sdk, AppLovinLoadParams(zoneIdValue)))
    }

    override suspend fun createRewardedAdapter(params: Map<String, Any>, application: Application, activityWeakReference: WeakReference<Activity>): Either<AdapterLoadError, RewardedAdapter> {
        val sdk = AppLovinInitializer.sdk
            ?: return error(AdapterLoadError.Unexpected)

        AppLovinInitializer.applyConsentParams(params, application, LogCategories.applovinCategory)

        val zoneIdValue = params["zone_id"] as String?
            ?: return error(AdapterLoadError.InvalidConfiguration)
        val zoneId = ZoneId(zoneIdValue)

        // The rewarded adapter takes only the SDK and the zone, with no application or size.
        return success(AppLovinRewardedAdapter(sdk, zoneId))
    }

    /**
     * Steps run in a fixed order: the child-directed check, then consent, parsing and start-up. A
     * failed check returns before any consent is applied. A parse failure returns after consent
     * has already been applied.
     */
    override suspend fun initialize(params: Map<String, Any>, applicationContext: Context, activity: WeakReference<Activity>): Either<AdapterLoadError, Unit> {
        // The left branch of fold returns the error from initialize at once; a successful result
        // is discarded.
        AppLovinInitializer.checkChildDirected(params)
            .fold(
                { return error(it) },
                { it }
            )

        // Consent here uses the passed Context, whereas the create methods pass the Application.
        // Next, mediation_name falls back to XMediator when it is absent or not a String; for
        // example, a value of 5 gives XMediator.
        AppLovinInitializer.applyConsentParams(params, applicationContext, LogCategories.applovinCategory)

        // Extract dynamic mediation name from parameters
        val mediationName = params["mediation_name"] as? String ?: "XMediator"

        // Parse initialization parameters
        val initParams = AppLovinInitParams.InitParamsParser.parseInitParams(params, mediationName, "13.1.0.0", LogCategories.applovinCategory)
            .fold(
                { return error(it) },
                { it }
            )

        // The outcome of start-up is not inspected, so any call that gets past parsing returns
        // success.
        AppLovinInitializer.initialize(applicationContext, initParams)

        return success(Unit)
    }

    /**
     * Runs the same check and parsing as initialize, so both reject the same params. It applies no
     * consent and starts nothing; the Boolean or error comes straight from
     * AppLovinInitializer.isInitialized.
     */
    override suspend fun isInitialized(params: Map<String, Any>, applicationContext: Context): Either<AdapterLoadError, Boolean> {
        AppLovinInitializer.checkChildDirected(params)
            .fold(
                { return error(it) },
                { it }
            )

        // Extract dynamic mediation name from parameters
        val mediationName = params["mediation_name"] as? String ?: "XMediator"

        // Parse initialization parameters
        val initParams = AppLovinInitParams.InitParamsParser.parseInitParams(params, mediationName, "13.1.0.0", LogCategories.applovinCategory)
            .fold(
                { return error(it) },
                { it }
            )

        return AppLovinInitializer.isInitialized(initParams)
    }

}
