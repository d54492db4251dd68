/*
 * Turns the raw init map from mediation into a checked AppLovinInitParams, or an
 * InvalidConfiguration error when the map is null or has no usable "sdk_key". String-valued keys
 * ("test", "verbose", "init_ad_units") are converted into typed values. Several flags depend only
 * on whether a key is present, not on its value. The disabled-adapter set is built from the map's
 * key names, and only when the opt-in key is present.
 */
package com.drabenex.xmediator.mediation.applovin

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.internal.applovinCategory

/**
 * Holds the parsed settings. A nullable set means "not configured", which is separate from an
 * empty set.
 */
internal data class AppLovinInitParams(
  val sdkKey: String,
  val isTest: Boolean,
  val isVerbose: Boolean,
  val mediationName: String,
  val versionName: String?,
  val initializationAdUnits: Set<String>?,
  val categoryLogging: Category,
  val enableBlackScreenFixes: Boolean,
  val enableByPassInitValidation: Boolean,
  val adaptersCanBeDisabled: Boolean,
  val adaptersDisabled: Set<String>?,
) {
  /**
   * Stateless parser, so it can be called from any network entry point with that caller's name,
   * version and logging category.
   */
  internal object InitParamsParser {
    fun parseInitParams(
      initParams: Map<String, Any>?,
      mediationName: String,
      versionName: String?,
      categoryLogging: Category,
    ): Either<AdapterLoadError, AppLovinInitParams> {
      // A null map and a missing or blank key give the same error, so the caller cannot tell them
      // apart.
      return if (initParams == null) {
        error(AdapterLoadError.InvalidConfiguration)
      } else {
        // Values are cast as String?, so these keys are expected to hold strings or be absent.
        val sdkKey = initParams["sdk_key"] as String?
        val isTest = (initParams["test"] as String?)?.toBoolean() ?: false
        val isVerbose = (initParams["verbose"] as String?)?.toBoolean() ?: false
        // Only the key's presence counts. Even a value of "false" enables the fixes.
        val enableBlackScreenFixes = initParams.containsKey("adapter_applovin_fix_black_screen")
        // The bypass needs both the AppLovin logging category and the key. Under any other
        // category it stays false whatever the map holds.
        val enableByPassInitValidation =
          (categoryLogging == Category.applovinCategory) &&
              initParams.containsKey("adapter_applovin_bypass_init_validation")
        // Each entry is trimmed and duplicates collapse. For example, "u1, u2,u1" becomes
        // {"u1","u2"}. An absent key leaves the set null.
        val adUnits = (initParams["init_ad_units"] as String?)?.split(",")?.map { it.trim() }?.toSet()
        val adaptersCanBeDisabled = initParams.containsKey("adapter_max_adapters_can_be_disabled")
        // Adapter names taken from the "adapter_max_<name>_disabled" keys
        val adaptersDisabled =
          if (adaptersCanBeDisabled) {
            // Every key with the prefix is kept, not only keys ending in _disabled. For example,
            // "adapter_max_unity_disabled" gives "unity", but "adapter_max_destroy_banner" gives
            // "destroy_banner".
            initParams.keys
              .filter { it.startsWith("adapter_max_") }
              .map { it.removePrefix("adapter_max_").removeSuffix("_disabled") }
              .toSet()
          } else {
            null
          }
        // The key is checked after all other parsing. If it is null, empty or whitespace-only, the
        // whole result is an error. Otherwise it is smart-cast to non-null for the constructor.
        if (sdkKey.isNullOrBlank()) {
          error(AdapterLoadError.InvalidConfiguration)
        } else {
          success(
            AppLovinInitParams(
              sdkKey = sdkKey,
              isTest = isTest,
              isVerbose = isVerbose,
              mediationName = mediationName,
              versionName = versionName,
              initializationAdUnits = adUnits,
              categoryLogging = categoryLogging,
              enableBlackScreenFixes = enableBlackScreenFixes,
              enableByPassInitValidation = enableByPassInitValidation,
              adaptersCanBeDisabled = adaptersCanBeDisabled,
              adaptersDisabled = adaptersDisabled,
            ),
          )
        }
      }
    }
  }
}
