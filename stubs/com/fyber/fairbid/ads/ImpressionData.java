// Stand-in for FairBid, an ad service that can't be had here. Its ads all sell at one flat price:
// a placement with an id fills unless the request's "floor_price" is above that price. Events
// reach the app's listeners on the main thread, as FairBid's do.
package com.fyber.fairbid.ads;

import java.util.Map;

public class ImpressionData {
    public enum PlacementType { BANNER, INTERSTITIAL, REWARDED }

    /**
     * The price of every ad, as CPM in USD.
     */
    public static final double PRICE = 1.0;

    private final String placementId;
    private final PlacementType placementType;

    public ImpressionData(String placementId, PlacementType placementType) {
        this.placementId = placementId;
        this.placementType = placementType;
    }

    public static boolean fills(String placementId, Map<String, String> parameters) {
        if (placementId == null || placementId.trim().isEmpty()) return false;
        String floor = parameters.get("floor_price");
        return floor == null || Double.parseDouble(floor) <= PRICE;
    }

    public String getCreativeId() {
        return placementId + "-creative";
    }

    public String getDemandSource() {
        return "FairBid Exchange";
    }

    public String getNetworkInstanceId() {
        return placementId;
    }

    public PlacementType getPlacementType() {
        return placementType;
    }

    public double getNetPayout() {
        return PRICE;
    }
}
