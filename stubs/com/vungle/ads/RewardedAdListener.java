// Stand-in for the listener of a Vungle rewarded ad (see BaseAd.java).
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
