// Stand-in for FairBid's banner view (see ../ImpressionData.java): a real view that, once loaded,
// shows its ad at once; a click on it is a click on the ad.
package com.fyber.fairbid.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.fyber.fairbid.ads.ImpressionData;
import java.util.UUID;

public class BannerView extends FrameLayout {
    private final String placementId;
    private BannerListener listener;
    private ImpressionData impressionData;

    public BannerView(Activity activity, String placementId) {
        super(activity);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (impressionData != null && listener != null) listener.onClick(placementId);
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(BannerOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onRequestStart(placementId, UUID.randomUUID().toString());
            if (ImpressionData.fills(placementId, options.customParameters)) {
                impressionData = new ImpressionData(placementId, ImpressionData.PlacementType.BANNER);
                listener.onLoad(placementId);
                listener.onShow(placementId, impressionData);
            } else {
                listener.onError(placementId, new BannerError(BannerError.RequestFailure.NO_FILL));
            }
        });
    }

    public ImpressionData getImpressionData() {
        return impressionData;
    }

    public void destroy() {
        listener = null;
        impressionData = null;
    }
}
