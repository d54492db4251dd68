// Stand-in for Google Mobile Ads' paid value (see FullScreenAd.java): what one impression earned.
package com.google.android.gms.ads;

public final class AdValue {
    private final long valueMicros;

    AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return "USD";
    }

    /** 3: the value is precise. */
    public int getPrecisionType() {
        return 3;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
