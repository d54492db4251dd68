// Stand-in for an error of FairBid's banners (see BannerView.java).
package com.fyber.fairbid.ads.banner;

public class BannerError {
    public enum RequestFailure { NO_FILL }

    private final RequestFailure failure;

    BannerError(RequestFailure failure) {
        this.failure = failure;
    }

    public RequestFailure getFailure() {
        return failure;
    }

    @Override
    public String toString() {
        return "BannerError(" + failure + ")";
    }
}
