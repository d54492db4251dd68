// Stand-in for what LevelPlay tells of a loaded ad (see com/ironsource/mediationsdk/IronSource.java).
package com.unity3d.mediation;

/**
 * Set once; the interstitial here gives revenue as IronSource.PRICE divided by 1000.
 */
public class LevelPlayAdInfo {
    private final String auctionId;
    private final String adNetwork;
    private final double revenue;

    public LevelPlayAdInfo(String auctionId, String adNetwork, double revenue) {
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{auctionId=" + auctionId + ", adNetwork=" + adNetwork + ", revenue=" + revenue + "}";
    }
}
