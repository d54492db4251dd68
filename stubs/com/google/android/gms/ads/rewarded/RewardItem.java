// Stand-in for Google Mobile Ads' reward (see RewardedAd.java); the app reads nothing of it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
