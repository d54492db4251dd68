// Stand-in for a listener of AppLovin MAX (see ads/MaxFullscreenAd.java).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
