// Stand-in for a listener of the AppLovin SDK (see AppLovinSdk.java).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
