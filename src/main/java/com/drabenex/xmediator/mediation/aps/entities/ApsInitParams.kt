/*
 * Turns the raw adapter parameter map into ApsInitParams and wraps the result in an Either, so a
 * missing app_id becomes an initialization error instead of an exception. The target mediation
 * text is matched without regard to case onto TargetMediation, with X3M as the fallback, and test
 * and verbose are read from the text form of their values.
 */
package com.drabenex.xmediator.mediation.aps.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.aps
import java.util.Locale

internal data class ApsInitParams(
    val appId: String,
    val targetMediation: TargetMediation,
    val test: Boolean,
    val verbose: Boolean
) {
    companion object {
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, ApsInitParams> {
            // The safe cast means a non-String app_id, such as a number, is handled exactly like
            // an absent key and fails creation.
            val appId = params["app_id"] as? String
            // toString lets a non-String value still match by its text, while an absent key stays
            // null and reaches the silent X3M branch.
            val targetMediation = toTargetMediation(params["target_mediation"]?.toString())
            // An absent key gives null, whose toString is "null", which toBoolean reads as false;
            // only text equal to "true" ignoring case, for example Boolean true or "TRUE", gives
            // true.
            val isTesting = params["test"].toString().toBoolean()
            val isVerbose = params["verbose"].toString().toBoolean()
            return if (appId == null) {
                XMediatorLogger.error(Category.aps) { "APS initialization failed: app_id not found in params $params" }
                error(AdapterLoadError.Initialization)
            } else {
                success(ApsInitParams(appId, targetMediation, isTesting, isVerbose))
            }
        }

        // Unknown values are logged and fall back to X3M; a missing value falls back silently.
        private fun toTargetMediation(value: String?): TargetMediation {
            // A fixed Locale keeps the uppercasing the same on every device, so "levelplay" always
            // becomes "LEVELPLAY" and matches below.
            return when (value?.uppercase(Locale.ENGLISH)) {
                "MAX" -> TargetMediation.MAX
                "X3M" -> TargetMediation.X3M
                "ADMOB" -> TargetMediation.ADMOB
                "LEVELPLAY" -> TargetMediation.LEVELPLAY
                null -> TargetMediation.X3M
                else -> {
                    XMediatorLogger.error(Category.aps) { "Unknown APS target mediation: $value. Using X3M" }
                    TargetMediation.X3M
                }
            }
        }
    }
}
