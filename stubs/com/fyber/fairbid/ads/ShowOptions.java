// Stand-in for the options of a FairBid show (see ImpressionData.java); the stand-in has no use
// for them.
package com.fyber.fairbid.ads;

import java.util.Map;

public class ShowOptions {
    public void setCustomParameters(Map<String, String> customParameters) {
    }
}
