// Stand-in for MoPub's request errors (see MoPubView.java).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
