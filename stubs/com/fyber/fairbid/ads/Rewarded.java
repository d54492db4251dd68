// Stand-in for FairBid's rewarded ads; a shown ad is displayed, watched to the end and closed (see ImpressionData.java).
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import java.util.HashSet;
import java.util.Set;

public class Rewarded {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> available = new HashSet<>();
    private static RewardedListener listener;

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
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
        return new ImpressionData(placementId, ImpressionData.PlacementType.REWARDED);
    }

    public static void show(String placementId, ShowOptions options, Activity activity) {
        boolean shown = available.remove(placementId);
        main.post(() -> {
            if (listener == null) return;
            if (shown) {
                listener.onShow(placementId, getImpressionData(placementId));
                // Every shown ad completes with the user rewarded, whereas FairBid passes false
                // when the user was not rewarded.
                listener.onCompletion(placementId, true);
                listener.onHide(placementId);
            } else {
                listener.onShowFailure(placementId, getImpressionData(placementId));
            }
        });
    }
}
