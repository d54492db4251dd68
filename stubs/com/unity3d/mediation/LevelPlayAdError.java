// Stand-in for a LevelPlay error (see com/ironsource/mediationsdk/IronSource.java).
package com.unity3d.mediation;

/**
 * Code and message are set once; NO_FILL marks failed loads, NOT_READY shows with nothing loaded.
 */
public class LevelPlayAdError {
    public static final int NO_FILL = 509;
    public static final int NOT_READY = 510;
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
