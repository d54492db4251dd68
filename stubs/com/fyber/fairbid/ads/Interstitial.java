// Stand-in for FairBid's interstitials; a shown ad is displayed and closed (see ImpressionData.java).
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import java.util.HashSet;
import java.util.Set;

public class Interstitial {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> available = new HashSet<>();
    private static InterstitialListener listener;

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void request(String placementId, RequestOptions options) {
        main.post(() -> {
            if (ImpressionData.fills(placementId, options.customParameters)) {
                available.add(placementId);
                if (listener != null) listener.onAvailable(placementId);
            } else if (listener != null) {
                listener.onUnavailable(placementId);
            }
        });
    }

    public static boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    public static ImpressionData getImpressionData(String placementId) {
        return new ImpressionData(placementId, ImpressionData.PlacementType.INTERSTITIAL);
    }

    /**
     * The options and activity are ignored and nothing is drawn, unlike FairBid, which displays
     * the ad in the activity.
     */
    public static void show(String placementId, ShowOptions options, Activity activity) {
        boolean shown = available.remove(placementId);
        main.post(() -> {
            if (listener == null) return;
            if (shown) {
                listener.onShow(placementId, getImpressionData(placementId));
                listener.onHide(placementId);
            } else {
                listener.onShowFailure(placementId, getImpressionData(placementId));
            }
        });
    }
}
