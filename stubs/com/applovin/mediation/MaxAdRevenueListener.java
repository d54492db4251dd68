// Stand-in for a listener of AppLovin MAX (see ads/MaxFullscreenAd.java).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
