// Stand-in for the AppLovin SDK's banner display errors (see AppLovinAdView.java).
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
