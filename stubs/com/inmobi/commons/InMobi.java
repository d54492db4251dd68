// Stand-in for InMobi's SDK entry, whose ad service can't be had here (see monetization/IMBanner.java).
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi {
    public enum LOG_LEVEL {
        DEBUG
    }

    /** The stand-in needs no set-up: each banner and interstitial carries its own app id. */
    public static void initialize(Activity activity, String appId) {
    }

    /** The stand-in has no log output to switch. */
    public static void setLogLevel(LOG_LEVEL level) {
    }
}
