// Stand-in for a listener of the AppLovin SDK (see AppLovinSdk.java).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
