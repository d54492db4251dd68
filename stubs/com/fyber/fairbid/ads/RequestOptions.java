// Stand-in for the options of a FairBid request (see ImpressionData.java).
package com.fyber.fairbid.ads;

import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    Map<String, String> customParameters = new HashMap<>();

    public void setCustomParameters(Map<String, String> customParameters) {
        this.customParameters = customParameters;
    }
}
