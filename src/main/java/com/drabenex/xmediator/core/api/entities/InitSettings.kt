/*
 * Builds the settings for XMediator's start. Builder collects consent information, and build
 * passes it to the private constructor. clientVersion has no setter, so every built instance has
 * it null.
 */
package com.drabenex.xmediator.core.api.entities

/**
 * Settings for XMediator's start.
 */
class InitSettings private constructor(
    val consentInformation: ConsentInformation?,
    val clientVersion: String?,
) {
    class Builder {
        /**
         * Stays null unless setConsentInformation is called.
         */
        private var consentInformation: ConsentInformation? = null

        fun setConsentInformation(consentInformation: ConsentInformation): Builder {
            this.consentInformation = consentInformation
            return this
        }

        fun build(): InitSettings = InitSettings(consentInformation, null)
    }
}
