// Stand-in for Google Mobile Ads' Ad Manager interstitial (see FullScreenAd.java): it serves the same
// interstitials as InterstitialAd.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdManagerInterstitialAd {
    private AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        InterstitialAd.load(context, adUnitId, request, callback);
    }
}
