/*
 * Maps market-variation integer codes to an ad-provider priority string and a platform name, with
 * any code lacking a case falling back to the defaults.
 */
package com.talrira.fsadsdk.advertising;

public class MarketVariation {
    public static final int MV_GOOGLE_PLAY = 0;
    public static final int MV_AMAZON_APPSTORE = 1;
    public static final int MV_SAMSUNG_APPSTORE = 2;
    public static final int MV_MYGAMEZ = 5;
    public static final int MV_NOKIA_STORE = 6;
    public static final int MV_AMAZON_STREAMING_BOX = 8;

    /**
     * Code 2 gets one extra provider name placed first; every other code returns the fixed
     * comma-separated list unchanged.
     */
    public static String getDefaultAdPriority(String currentPriority, int mv) {
        String priority = "in_mobi,admob,mopub,millennial,mobfox";
        switch (mv) {
            case MV_SAMSUNG_APPSTORE: {
                priority = "samsung," + priority;
                break;
            }
            default:
                break;
        }
        return priority;
    }

    /**
     * Codes without a case, such as 0 or 3, yield "android".
     */
    public static String derivePlatformName(int mv) {
        String result;
        String platform = "android";
        switch (mv) {
            case MV_AMAZON_APPSTORE:
                platform = "amazon";
                break;
            case MV_SAMSUNG_APPSTORE:
                platform = "samsung";
                break;
            case MV_MYGAMEZ:
                platform = "mygamez";
                break;
            case MV_NOKIA_STORE:
                platform = "nokia";
                break;
            case MV_AMAZON_STREAMING_BOX:
                platform = "amazonsb";
                break;
            default:
                break;
        }

        result = platform;
        return result;
    }
}
