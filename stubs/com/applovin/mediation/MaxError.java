// Stand-in for an error of AppLovin MAX (see ads/MaxFullscreenAd.java).
package com.applovin.mediation;

/**
 * Holds a code and message; the network message and waterfall are fixed texts.
 */
public class MaxError {
    public static final int NO_FILL = 204;
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMediatedNetworkErrorMessage() {
        return "";
    }

    public String getWaterfall() {
        return "no network filled";
    }
}
