package com.drabenex.xmediator.mediation.aps.utils

import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.utils.logging.Category
import org.json.JSONObject

internal val Category.Companion.aps: Category get() = Category("NW-APS")

/**
 * Carries the user's do-not-sell choice with the slot's request, as a US privacy string.
 */
internal fun DTBAdSize.setConsentConfiguration(consent: ConsentConfiguration) {
    consent.doNotSell?.let { setPubSettings(JSONObject().put("us_privacy", if (it) "1YY-" else "1YN-")) }
}
