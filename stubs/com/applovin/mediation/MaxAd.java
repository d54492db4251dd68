// Stand-in for an ad of AppLovin MAX, the AppLovin SDK's mediation (see ads/MaxFullscreenAd.java).
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;

    public MaxAd(String adUnitId, String networkName) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getCreativeId() {
        return adUnitId + "-creative";
    }

    /**
     * The stand-in's flat price of an impression, in USD.
     */
    public double getRevenue() {
        return 0.001;
    }

    public String getWaterfall() {
        return adUnitId + ": " + networkName + " filled";
    }
}
