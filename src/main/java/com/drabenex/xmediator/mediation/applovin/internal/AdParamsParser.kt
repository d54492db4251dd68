/*
 * Turns the raw mediation parameter map into PostbidParams. It fails with InvalidConfiguration
 * when "adunit_id" is missing or is not a String.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal object AdParamsParser {
    fun parseParams(params: Map<String, Any?>): Either<AdapterLoadError, PostbidParams> {
        val adUnitId = params["adunit_id"] as? String
            ?: return error(AdapterLoadError.InvalidConfiguration)
        return success(
            PostbidParams(
                adUnitId = adUnitId,
                adSpace = params["adapter_ad_space"]?.toString(),
                apsSlotId = params["aps_slot_id"]?.toString(),
                maxEnableAutorefresh = params["adapter_max_enable_autorefresh"]?.toString().toBoolean()
                        || params["enable_autorefresh"]?.toString().toBoolean(),
                fixAutoRefresh = !params.containsKey("adapter_max_fix_autorefresh_disabled")
            )
        )
    }
}
