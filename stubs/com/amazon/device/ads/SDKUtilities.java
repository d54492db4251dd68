// Stand-in for APS's helpers that read a bid (see DTBAdRequest.java). The bid info names the slot,
// the mediation it is for and the request's publisher settings; every bid is at price point "1".
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getBidInfo(DTBAdResponse response) {
        return "slot=" + response.size.slotUUID + "&network=" + response.network
                + (response.size.pubSettings == null ? "" : "&pub=" + response.size.pubSettings);
    }

    public static String getPricePoint(DTBAdResponse response) {
        return "1";
    }
}
