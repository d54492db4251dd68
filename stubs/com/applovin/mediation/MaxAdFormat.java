// Stand-in for the banner formats of AppLovin MAX (see ads/MaxAdView.java).
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER, LEADER, MREC
}
