// Stand-in for the listener of a Vungle interstitial (see BaseAd.java).
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
