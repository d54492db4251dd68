// Stand-in for an ad of the AppLovin SDK (see AppLovinSdk.java).
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;
    private final String type;

    AppLovinAd(String zoneId, String type) {
        this.zoneId = zoneId;
        this.type = type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getType() {
        return type;
    }
}
