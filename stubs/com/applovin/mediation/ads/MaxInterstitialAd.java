// Stand-in for an interstitial of AppLovin MAX (see MaxFullscreenAd.java).
package com.applovin.mediation.ads;

import android.content.Context;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) {
        super(adUnitId);
    }
}
