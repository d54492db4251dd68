// Stand-in for Supersonic's BrandConnect parameters (see SupersonicAdsPublisherAgent.java).
package com.supersonicads.sdk.android;

public class BrandConnectParameters {
    private final int availableAds;

    BrandConnectParameters(int availableAds) {
        this.availableAds = availableAds;
    }

    public int getAvailableAds() {
        return availableAds;
    }
}
