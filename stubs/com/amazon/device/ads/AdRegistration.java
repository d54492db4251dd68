// Stand-in for Amazon Mobile Ads' registration (see AdLayout.java): it keeps the app key.
package com.amazon.device.ads;

public final class AdRegistration {
    static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** The stand-in has no log output to switch. */
    public static void enableLogging(boolean enable) {
    }

    /** The stand-in serves the same ads in test mode. */
    public static void enableTesting(boolean enable) {
    }
}
