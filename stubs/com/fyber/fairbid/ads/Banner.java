// Stand-in for FairBid's banners placed by FairBid itself (see ImpressionData.java): show puts a
// banner view into the options' container, or into the activity's content, and loads it there.
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.view.ViewGroup;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.banner.BannerOptions;
import com.fyber.fairbid.ads.banner.BannerView;
import java.util.HashMap;
import java.util.Map;

public class Banner {
    private static final Map<String, BannerView> banners = new HashMap<>();
    private static BannerListener listener;

    public static void setBannerListener(BannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void show(String placementId, BannerOptions options, Activity activity) {
        destroy(placementId);
        BannerView view = new BannerView(activity, placementId);
        view.setBannerListener(listener);
        ViewGroup container = options.getContainer();
        (container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        banners.put(placementId, view);
        view.load(options);
    }

    public static ImpressionData getImpressionData(String placementId) {
        return new ImpressionData(placementId, ImpressionData.PlacementType.BANNER);
    }

    public static void destroy(String placementId) {
        BannerView view = banners.remove(placementId);
        if (view == null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view.destroy();
    }
}
