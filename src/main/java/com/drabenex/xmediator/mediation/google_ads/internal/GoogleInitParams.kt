package com.drabenex.xmediator.mediation.google_ads.internal

internal data class GoogleInitParams(
    val initializeAdapters: Boolean,
    val consent: GoogleConsent
) {
    object GoogleInitParamsParser {
        fun fromParams(params: Map<String, Any>): GoogleInitParams {
            // A missing key turns into the string "null" and reads as false. Only "true", in any
            // case, enables either flag.
            val initializeAdapters = params["initialize_adapters"].toString().toBoolean() ||
                    params["enable_mediation_initialization"].toString().toBoolean()

            val consent = with(params) {
                // A value that is not a Boolean, such as the string "true", becomes null instead
                // of being parsed.
                GoogleConsent(
                    hasUserConsent = get("com_drabenex_xmediator_has_user_consent") as? Boolean,
                    doNotSell = get("com_drabenex_xmediator_do_not_sell") as? Boolean,
                    isChildDirected = get("com_weldedor_xmediator_is_child_directed") as? Boolean,
                    economicArea = get("com_drabenex_xmediator_economic_area")?.toString(),
                    reset = get("reset_consent") as? Boolean,
                )
            }

            return GoogleInitParams(initializeAdapters, consent)
        }
    }
}
