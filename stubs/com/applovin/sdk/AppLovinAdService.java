// Stand-in for the AppLovin SDK's ad service (see AppLovinSdk.java): a zone with a name fills, a
// blank one fails with NO_FILL.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    public static final int NO_FILL = 204;

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zoneId == null || zoneId.trim().isEmpty()) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd(zoneId, "REGULAR"));
            }
        });
    }
}
