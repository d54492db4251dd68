package com.drabenex.xmediator.mediation.fairbid.domain.entities

/**
 * The user's consent as the mediation passes it in the adapter's parameters; null is not known.
 */
internal data class Consent(val hasUserConsent: Boolean?, val doNotSell: Boolean?) {
    companion object {
        fun createFrom(params: Map<String, Any>) = Consent(
            params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
            params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
        )
    }
}
