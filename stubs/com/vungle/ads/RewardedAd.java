// Stand-in for a Vungle full-screen ad (see BaseAd.java).
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId) {
        super(context, placementId);
    }
}
