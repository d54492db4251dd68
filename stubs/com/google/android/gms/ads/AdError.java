// Stand-in for Google Mobile Ads' error (see FullScreenAd.java).
package com.google.android.gms.ads;

public class AdError {
    static final String DOMAIN = "com.google.android.gms.ads";

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return DOMAIN;
    }

    /** The stand-in's errors have no underlying cause. */
    public AdError getCause() {
        return null;
    }
}
