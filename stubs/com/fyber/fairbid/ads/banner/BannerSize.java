// Stand-in for the sizes of FairBid's banners (see BannerView.java).
package com.fyber.fairbid.ads.banner;

public enum BannerSize {
    SMART, MREC
}
