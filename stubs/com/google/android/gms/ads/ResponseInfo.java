// Stand-in for Google Mobile Ads' response info: each served ad has a new response id and is served by
// the AdMob adapter. It keeps the ad's price where the eCPM estimator reads it (see PriceTrail.java).
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loadedAdapterResponseInfo = new AdapterResponseInfo();
    private final Object zza = PriceTrail.along(PriceTrail.price(), "zza", "h", "d", "ae");

    ResponseInfo() {
    }

    public String getResponseId() {
        return responseId;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    @Override
    public String toString() {
        return "{\n  \"Response ID\": \"" + responseId + "\",\n  \"Ad Source\": \"" + loadedAdapterResponseInfo.getAdSourceName()
                + "\",\n  \"Adapter\": \"" + loadedAdapterResponseInfo.getAdapterClassName() + "\"\n}";
    }
}
