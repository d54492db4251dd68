// Stand-in for Supersonic's BrandConnect listener (see SupersonicAdsPublisherAgent.java).
package com.supersonicads.sdk.android.listeners;

import com.supersonicads.sdk.android.BrandConnectParameters;

public interface OnBrandConnectStateChangedListener {
    void onInitSuccess(BrandConnectParameters parameters);

    void onInitFail(String description);

    void onAdFinished(String campaignName, int receivedCredits);

    void noMoreOffers();
}
