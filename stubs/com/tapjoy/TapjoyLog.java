// Stand-in for the Tapjoy SDK's log switch (the Tapjoy service can't be had here).
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
    private static boolean enabled = false;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    static void i(String text) {
        if (enabled) {
            Log.i("TapjoyLog", text);
        }
    }
}
