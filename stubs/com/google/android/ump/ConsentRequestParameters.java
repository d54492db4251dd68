// Stand-in for Google's User Messaging Platform request parameters, see UserMessagingPlatform.java.
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * ConsentInformation here never reads this, while the public platform sends the tag with its
     * consent request.
     */
    final boolean tagForUnderAgeOfConsent;
    final int debugGeography;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent, int debugGeography) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.debugGeography = debugGeography;
    }

    public static final class Builder {
        private boolean tagForUnderAgeOfConsent = false;
        private int debugGeography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            debugGeography = settings.debugGeography;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent, debugGeography);
        }
    }
}
