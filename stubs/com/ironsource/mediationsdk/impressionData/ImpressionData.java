// Stand-in for LevelPlay's data of a shown ad (see ../IronSource.java).
package com.ironsource.mediationsdk.impressionData;

/**
 * Holds four fields; LevelPlay's impression data also carries country, placement, precision and
 * more.
 */
public class ImpressionData {
    private final String adFormat;
    private final String auctionId;
    private final String adNetwork;
    private final double revenue;

    public ImpressionData(String adFormat, String auctionId, String adNetwork, double revenue) {
        this.adFormat = adFormat;
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAdFormat() {
        return adFormat;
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
        return adFormat + " " + auctionId + " " + adNetwork + " " + revenue;
    }
}
