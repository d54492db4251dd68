package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.consent.EconomicArea

/**
 * Consent information enriched with the CMP consent, the economic area
 * and the CMP automation result.
 */
internal data class CMPEnrichedConsent(
    val consentInformation: ConsentInformation,
    val cmpConsent: CmpConsent,
    val economicArea: EconomicArea?,
    val cmpAutomationResult: CmpAutomationResult?,
)
