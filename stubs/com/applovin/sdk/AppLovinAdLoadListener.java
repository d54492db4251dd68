// Stand-in for a listener of the AppLovin SDK (see AppLovinSdk.java).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
