// Stand-in for Millennial Media's request error (see MMAdView.java).
package com.millennialmedia.android;

public class MMException extends Exception {
    /** The request has no apid. */
    static final int INVALID_APID = 1;
    /** An interstitial was fetched while an earlier fetched ad still waits to be shown. */
    static final int AD_ALREADY_FETCHED = 17;

    private final int code;

    MMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
