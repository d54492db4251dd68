// Stand-in for the banners of Unity Ads (see ../../ads/UnityAds.java): a real view; a placement with
// an id loads and is shown, a blank one fails with NO_FILL; a click on it is a click on the ad.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public abstract static class Listener {
        public abstract void onBannerLoaded(BannerView bannerAdView);

        public abstract void onBannerShown(BannerView bannerAdView);

        public abstract void onBannerClick(BannerView bannerAdView);

        public abstract void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);
    }

    private final String placementId;
    private Listener listener;
    private boolean loaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onBannerClick(this);
        });
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("No fill for placement", BannerErrorCode.NO_FILL));
                return;
            }
            loaded = true;
            listener.onBannerLoaded(this);
            listener.onBannerShown(this);
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
