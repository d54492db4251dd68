package com.drabenex.xmediator.mediation.google_ads.internal

/**
 * The id of an XMediator placement, the key of the adapters' caches.
 */
typealias PlacementId = String

/**
 * What one Google ad instance of the waterfall or of a bid asks of its adapter.
 *
 * @property adString the server's ad string, given as it is.
 * @property adStringOperationName the url to fetch the server's ad string from; it wins over adString.
 * @property useActivityContext loads with the activity, while it lives, instead of the application.
 * @property needsEcpmCalculation the load is reported only with an estimated eCPM.
 * @property impressionTracking the impression is reported by the paid event, with its revenue,
 * instead of the plain impression.
 */
internal data class AdLoadParams(
    val adUnitId: String,
    val requestAgent: String,
    val cachedConsent: GoogleConsent,
    val adString: String? = null,
    val adStringOperationName: String? = null,
    val placementRequestId: String? = null,
    val useActivityContext: Boolean = false,
    val needsEcpmCalculation: Boolean = false,
    val impressionTracking: Boolean = false,
    val blockDescendantsFocusability: Boolean = false,
    val targeting: Map<String, String>? = null,
)
