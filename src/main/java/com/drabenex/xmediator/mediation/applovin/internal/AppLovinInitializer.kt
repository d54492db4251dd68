/*
 * Manages one process-wide AppLovin SDK setup. initialize first checks the params against the
 * previous call and records them, then builds the init configuration and SDK settings under a
 * mutex before handing off to SdkInitializer. The shared fields sdk and lastParams are read by
 * isInitialized and checkReInitialization, so changing the key or mediation name after the first
 * call is rejected. Separate helpers push consent and do-not-sell flags into AppLovin privacy
 * settings and refuse child-directed requests.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams
import com.weldedor.android.xmediator.core.api.ConsentUtils
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal object AppLovinInitializer {

    internal var initialized: Boolean = false
    internal var sdk: AppLovinSdk? = null
    private val initMutex = Mutex()
    internal var lastParams: AppLovinInitParams? = null

    internal fun applyConsentParams(params: Map<String, Any>, context: Context, category: Category) {
        // Only a Boolean true selects per-vendor consent; a missing key or any other type falls
        // back to the generic has-user-consent flag.
        val hasParsedVendors = params["adapter_consent_resolver"] as? Boolean
        if (hasParsedVendors == true) {
            // Consent is resolved per vendor id through the consent utils
            val acVendorId = params["ac_vendor_id"] as? String
            // A missing or non-numeric ac_vendor_id leaves vendorId null, so only the log prefix
            // is written and consent stays untouched.
            val vendorId = acVendorId?.toIntOrNull()
            val log = StringBuilder("Setting setHasUserConsent of vendorId:")
            vendorId?.let {
                log.append(" $it")
                // Consent is applied only when ConsentUtils returns a non-null answer for that
                // vendor.
                ConsentUtils.hasAcConsent(it)?.let { consent ->
                    log.append(" with value: $consent")
                    AppLovinPrivacySettings.setHasUserConsent(consent, context)
                }
            }
            XMediatorLogger.debug(category) { log.toString() }
        } else {
            (params["com_drabenex_xmediator_has_user_consent"] as? Boolean)?.let { hasUserConsent ->
                XMediatorLogger.debug(category) { "Setting setHasUserConsent with value: $hasUserConsent" }
                AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context)
            }
        }
        (params["com_drabenex_xmediator_do_not_sell"] as? Boolean)?.let { doNotSell ->
            XMediatorLogger.debug(category) { "Setting setDoNotSell with value: $doNotSell" }
            AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
        }
    }

    /**
     * Rejected params yield the ReInitialization error; otherwise success reports whether the flag
     * is set and an SDK instance exists.
     */
    fun isInitialized(params: AppLovinInitParams): Either<AdapterLoadError, Boolean> =
        checkReInitialization(params)
            ?.let { it.error() }
            ?: (initialized && sdk != null).success()

    suspend fun initialize(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Unit> =
        checkReInitialization(params)
            ?.let { it.error() }
            ?: run {
                // Params are recorded before the lock is taken, so later calls compare against
                // them even if this initialization fails.
                lastParams = params
                initMutex.withLock { initializeSdk(context, params) }
            }

    private suspend fun initializeSdk(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Unit> {
        XMediatorLogger.debug(params.categoryLogging, SdkInitLog)

        val initConfiguration = createInitConfiguration(context, params)

        val instance = AppLovinSdk.getInstance(context).apply {
            if (params.enableBlackScreenFixes) settings.setExtraParameter("enable_black_screen_fixes", "true")

            settings.setVerboseLogging(params.isVerbose)
            // Ads are not made to fail display when the device has the "Don't keep activities"
            // option enabled.
            settings.setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(false)
        }

        // Reads lastParams, which initialize set to the current params just before locking.
        instance.settings?.setCreativeDebuggerEnabled(lastParams?.isTest == true)
        sdk = instance

        // The result comes from SdkInitializer run through wrapCallback with the caller's
        // coroutine context.
        return wrapCallback(coroutineContext, SdkInitializer(params, instance, initConfiguration))
    }

    private suspend fun createInitConfiguration(
        context: Context,
        params: AppLovinInitParams
    ): AppLovinSdkInitializationConfiguration =
        AppLovinSdkInitializationConfiguration.builder(params.sdkKey, context)
            .setMediationProvider(params.mediationName)
            .setTestDeviceAdvertisingIds(fetchTestDeviceIds(context, params.isTest))
            .apply {
                params.versionName?.let(::setPluginVersion)
                // A null version name or null ad unit collection leaves that builder setting
                // unset.
                params.initializationAdUnits?.toList()?.let(::setAdUnitIds)
            }
            .build()

    /**
     * The advertising id lookup runs on the IO dispatcher and only in test mode; otherwise the
     * list is empty.
     */
    private suspend fun fetchTestDeviceIds(context: Context, isTest: Boolean) =
        if (isTest) listOf(withContext(Dispatchers.IO) { AdvertisingIdLoader(context).fetchAdvertisingId() }) else emptyList()

    // A different SDK key or mediation provider than the previous initialization is rejected
    internal fun checkReInitialization(params: AppLovinInitParams): AdapterLoadError.ReInitialization? =
        when {
            // The bypass flag skips every comparison, so any key or name is accepted.
            params.enableByPassInitValidation -> null
            // takeIf keeps lastParams only when the key differs, so a first call with no
            // lastParams falls through to null.
            lastParams?.takeIf { it.sdkKey != params.sdkKey } != null -> AdapterLoadError.ReInitialization
            lastParams?.takeIf { it.mediationName != params.mediationName } != null -> AdapterLoadError.ReInitialization
            else -> null
        }

    /**
     * The value goes through toString().toBoolean(), so a Boolean true or the string "true" in any
     * letter case returns an error, while a missing key or false succeeds.
     */
    internal fun checkChildDirected(params: Map<String, Any>): Either<AdapterLoadError, Unit> =
        params["com_weldedor_xmediator_is_child_directed"]
            ?.toString()?.toBoolean()
            ?.takeIf { it }
            ?.let {
                AdapterLoadError.RequestFailed(
                    100200,
                    "coppa_not_supported",
                    "Is child directed set to true but not supported by the network"
                ).error()
            }
            ?: Unit.success()
}
