/*
 * Connects the MAX postbid network to the mediation framework. initialize checks the
 * child-directed tags, records flags, applies consent, parses the init params and starts the
 * shared AppLovinInitializer. The three ad factories return Unexpected while
 * AppLovinInitializer.sdk is null. They store the caller's activity, reapply consent, parse the
 * load params and wrap a controller or bid request, attaching any APS response found for the slot.
 * All mutable state lives in the companion and is shared by every instance, so the most recent
 * initialize, isInitialized or factory call decides the flags and the stored activity.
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
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams.InitParamsParser
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitialController
import com.drabenex.xmediator.mediation.applovin.internal.MaxPostbidInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.MaxPostbidRewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedController
import com.drabenex.xmediator.mediation.applovin.internal.BannerBidRequest
import com.drabenex.xmediator.mediation.applovin.internal.AdParamsParser
import com.drabenex.xmediator.mediation.applovin.internal.MaxPostbidBannerAdapter
import com.drabenex.xmediator.mediation.applovin.internal.PostbidParams
import com.drabenex.xmediator.mediation.applovin.internal.maxCategory
import com.drabenex.xmediator.mediation.applovin.internal.maxPobCategory
import com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS
import java.lang.ref.WeakReference

/**
 * Open, so subclasses can override individual steps.
 */
public open class XMediatorMaxPostbidMediationNetwork : MediationNetwork {
  override suspend fun initialize(
    params: Map<String, Any>,
    applicationContext: Context,
    activity: WeakReference<Activity>,
  ): Either<AdapterLoadError, Unit> {
    // The child-directed check runs before anything else. Its error returns before any shared
    // state is touched.
    when(val childDirectedTagsResponse = AppLovinInitializer.checkChildDirected(params)) {
      is Either.Error -> return error(childDirectedTagsResponse.error)
      is Either.Success -> Unit
    }

    // This overwrites the companion's reference for every instance. Each factory call later
    // replaces it again.
    activityReference = activity
    destroyBanner = params.containsKey("adapter_max_destroy_banner")
    destroyFullscreen = params.containsKey("adapter_max_destroy_fullscreen")
    // Defaults to true and becomes false only when the disabled key is present. For example, a map
    // without that key gives acceptNoECPM = true.
    acceptNoECPM = !params.containsKey("adapter_max_accept_no_ecpm_disabled")

    // A live activity is preferred. The weak reference may already be cleared, in which case the
    // application context is used.
    val resolvedContext = activityReference?.get() ?: applicationContext
    AppLovinInitializer.applyConsentParams(params, resolvedContext, mediationName)

    // The literal "max" name and the MAX logging category are passed here, while consent and the
    // adapters use maxPobCategory.
    when (val initParamsResponse =
      InitParamsParser.parseInitParams(
        initParams = params,
        mediationName = "max",
        versionName = null,
        categoryLogging = Category.maxCategory,
      )
    ) {
      is Either.Error -> return error(initParamsResponse.error)
      is Either.Success -> {
        val initParamsResolved = initParamsResponse.value
        // The context is resolved again after parsing, using the same activity-then-application
        // fallback.
        AppLovinInitializer.initialize(
          context = activityReference?.get() ?: applicationContext,
          params = initParamsResolved,
        )
        // Success is reported once initialize returns. Any value it produces is not inspected.
        return success(Unit)
      }
    }
  }

  /**
   * Runs the same checks and parsing as initialize but skips storing the activity and applying
   * consent. It still rewrites the shared flags.
   */
  override suspend fun isInitialized(
    params: Map<String, Any>,
    applicationContext: Context,
  ): Either<AdapterLoadError, Boolean> {
    when(val childDirectedTagsResponse = AppLovinInitializer.checkChildDirected(params)) {
      is Either.Error -> return error(childDirectedTagsResponse.error)
      is Either.Success -> Unit
    }

    destroyBanner = params.containsKey("adapter_max_destroy_banner")
    destroyFullscreen = params.containsKey("adapter_max_destroy_fullscreen")
    acceptNoECPM = !params.containsKey("adapter_max_accept_no_ecpm_disabled")

    when (val initParamsResponse =
      InitParamsParser.parseInitParams(
        initParams = params,
        mediationName = "max",
        versionName = null,
        categoryLogging = Category.maxCategory,
      )
    ) {
      is Either.Error -> return error(initParamsResponse.error)
      is Either.Success -> {
        val initParamsResolved = initParamsResponse.value
        // Returns the initializer's own answer. Errors come only from the child-directed check or
        // parsing.
        return AppLovinInitializer.isInitialized(
          initParamsResolved,
        )
      }
    }
  }

  override suspend fun createBannerAdapter(
    bannerSize: BannerSize,
    params: Map<String, Any>,
    application: Application,
    activityWeakReference: WeakReference<Activity>,
  ): Either<AdapterLoadError, BannerAdapter> {
    // Without an SDK instance it fails before touching the activity or consent.
    val sdk = AppLovinInitializer.sdk ?: return error(AdapterLoadError.Unexpected)
    activityReference = activityWeakReference
    // Consent is applied before the activity check, so it still runs when the activity is gone.
    AppLovinInitializer.applyConsentParams(params, resolveActivityContext(application), mediationName)
    // A cleared weak reference fails the request with the MISSING_ACTIVITY reason.
    val activity = activityReference?.get() ?: return error(AdapterLoadError.RequestFailed(null, activityIsMissing))

    // Parse errors pass through unchanged. On success, the parsed unit, placement, auto-refresh
    // flags and APS extras go into one bid request for this banner size.
    return when (val p = AdParamsParser.parseParams(params)) {
      is Either.Error -> error(p.error)
      is Either.Success -> success(
        MaxPostbidBannerAdapter(
          BannerBidRequest(
            adUnitId = p.value.adUnitId, placement = p.value.adSpace, bannerSize = bannerSize,
            activity = activity, appLovinSdk = sdk, category = mediationName,
            localExtraParams = buildApsBids(p.value), maxEnableAutoRefresh = p.value.maxEnableAutorefresh,
            fixAutoRefresh = p.value.fixAutoRefresh,
          ),
        ),
      )
    }
  }

  /**
   * Follows the banner sequence but needs only the unit id and APS extras.
   */
  override suspend fun createInterstitialAdapter(
    params: Map<String, Any>,
    application: Application,
    activityWeakReference: WeakReference<Activity>,
  ): Either<AdapterLoadError, InterstitialAdapter> {
    val sdk = AppLovinInitializer.sdk ?: return error(AdapterLoadError.Unexpected)
    activityReference = activityWeakReference
    AppLovinInitializer.applyConsentParams(params, resolveActivityContext(application), mediationName)
    val activity =
      activityReference?.get() ?: return error(AdapterLoadError.RequestFailed(null, activityIsMissing))

    return when (val p = AdParamsParser.parseParams(params)) {
      is Either.Error -> error(p.error)
      is Either.Success -> success(
        MaxPostbidInterstitialAdapter(
          AppLovinInterstitialController(
            adUnitId = p.value.adUnitId, activity = activity, appLovinSdk = sdk,
            category = mediationName, localExtraParams = buildApsBids(p.value),
          ),
        ),
      )
    }
  }

  /**
   * Same sequence as the interstitial, building a rewarded controller instead.
   */
  override suspend fun createRewardedAdapter(
    params: Map<String, Any>,
    application: Application,
    activityWeakReference: WeakReference<Activity>,
  ): Either<AdapterLoadError, RewardedAdapter> {
    val sdk = AppLovinInitializer.sdk ?: return error(AdapterLoadError.Unexpected)
    activityReference = activityWeakReference
    AppLovinInitializer.applyConsentParams(params, resolveActivityContext(application), mediationName)
    val activity =
      activityReference?.get() ?: return error(AdapterLoadError.RequestFailed(null, activityIsMissing))

    return when (val p = AdParamsParser.parseParams(params)) {
      is Either.Error -> error(p.error)
      is Either.Success -> success(
        MaxPostbidRewardedAdapter(
          AppLovinRewardedController(
            adUnitId = p.value.adUnitId, activity = activity, appLovinSdk = sdk,
            category = mediationName, localExtraParams = buildApsBids(p.value),
          ),
        ),
      )
    }
  }

  /**
   * Companion members are process-wide, which is why instances share activity and flags.
   */
  companion object {
    /**
     * The reason text sent with RequestFailed when no activity is available.
     */
    private const val activityIsMissing = "MISSING_ACTIVITY"
    /**
     * The category passed to consent and to each controller or bid request.
     */
    private val mediationName = Category.maxPobCategory

    /**
     * The fallback is used only when no reference is stored or it has been cleared.
     */
    private fun resolveActivityContext(fallback: Context): Context =
      activityReference?.get() ?: fallback

    /** Pops the pending APS response for these load params as a single-entry map. */
    private fun buildApsBids(params: PostbidParams): Map<String, Any> {
      // With no apsSlotId or no pending response, the adapter gets an empty map.
      val key = params.apsSlotId ?: return emptyMap()
      val response = MaxMediationAPS.popResponseFor(key) ?: return emptyMap()
      // The response pair becomes the only map entry, with its first element as the key and its
      // second as the value.
      return mapOf(response.first to response.second)
    }

    /**
     * Stays null until initialize or a factory call stores a reference.
     */
    private var activityReference: WeakReference<Activity>? = null

    /**
     * The destroy flags are the MAX network's, which the banner and fullscreen controllers of both
     * networks read; each network sets them from its own init params.
     */
    internal var destroyBanner: Boolean by XMediatorMaxMediationNetwork.Companion::destroyBanner

    /**
     * Reads and writes go straight to the MAX network's companion, so both networks see one value.
     */
    internal var destroyFullscreen: Boolean by XMediatorMaxMediationNetwork.Companion::destroyFullscreen

    /**
     * A plain field, false until initialize or isInitialized sets it from the params.
     */
    internal var acceptNoECPM: Boolean = false
  }
}
