// Stand-in for the ids of a Mintegral ad (see MBBidRewardVideoHandler.java).
package com.mbridge.msdk.out;

public class MBridgeIds {
    final String placementId;
    final String unitId;

    MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{placementId=" + placementId + ", unitId=" + unitId + "}";
    }
}
