// Stand-in for a listener of AppLovin MAX (see ads/MaxFullscreenAd.java).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
