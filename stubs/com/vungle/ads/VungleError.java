// Stand-in for a Vungle error (see BaseAd.java).
package com.vungle.ads;

/**
 * NO_FILL: blank-placement loads; AD_NOT_LOADED: play before load.
 */
public class VungleError {
    public static final int AD_NOT_LOADED = 210;
    public static final int NO_FILL = 10001;
    private final int code;
    private final String errorMessage;

    VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
