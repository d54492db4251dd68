// Stand-in for Google Mobile Ads' ad formats, for which query info is generated (see QueryInfo.java).
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
