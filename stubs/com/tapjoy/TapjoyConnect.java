// Stand-in for Tapjoy's connect call: the Tapjoy service can't be had here, so the request is
// logged through TapjoyLog and never sent.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        boolean withSecret = secretKey != null && !secretKey.isEmpty();
        TapjoyLog.i("connect requested for app " + appId + (withSecret ? " with" : " without") + " a secret key");
    }
}
