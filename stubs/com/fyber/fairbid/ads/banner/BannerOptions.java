// Stand-in for the options of FairBid's banners (see BannerView.java); the stand-in's banners do not
// refresh and fill their view, whatever mode and size they are given.
package com.fyber.fairbid.ads.banner;

import android.view.ViewGroup;
import java.util.HashMap;
import java.util.Map;

public class BannerOptions {
    public enum RefreshMode { OFF, AUTO }

    Map<String, String> customParameters = new HashMap<>();
    private ViewGroup container;

    public BannerOptions setRefreshMode(RefreshMode refreshMode) {
        return this;
    }

    public BannerOptions withSize(BannerSize size) {
        return this;
    }

    public BannerOptions setCustomParameters(Map<String, String> customParameters) {
        this.customParameters = customParameters;
        return this;
    }

    public BannerOptions placeInContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
