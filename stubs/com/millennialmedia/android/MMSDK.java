// Stand-in for Millennial Media's SDK entry, whose ad service can't be had here (see MMAdView.java).
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {
    private static final int DEFAULT_AD_ID = 0x00ad0001;

    /** The stand-in needs no set-up: each ad carries its own apid. */
    public static void initialize(Context context) {
    }

    /** The view id given to a banner the app builds in code. */
    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
