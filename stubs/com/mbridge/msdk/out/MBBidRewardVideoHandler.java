// Stand-in for Mintegral, an ad service that can't be had here. A rewarded ad loads from a bid
// token, a blank token fails; a loaded ad, when shown, plays to the end and closes with its reward.
// Everything answers on the main thread.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBBidRewardVideoHandler {
    public static final int NO_BID = 880001;
    public static final int NOT_READY = 880002;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private RewardVideoWithCodeListener listener;
    private boolean ready;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoWithCodeListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String bidToken) {
        main.post(() -> {
            if (listener == null) return;
            if (bidToken == null || bidToken.trim().isEmpty()) {
                listener.onVideoLoadFailWithCode(ids, NO_BID, "No bid to load");
                return;
            }
            listener.onLoadSuccess(ids);
            ready = true;
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isBidReady() {
        return ready;
    }

    public String getCreativeIdWithUnitId() {
        return ready ? ids.unitId + "-creative" : null;
    }

    public void showFromBid() {
        showFromBid(null);
    }

    public void showFromBid(String rewardId) {
        boolean shown = ready;
        ready = false;
        main.post(() -> {
            if (listener == null) return;
            if (!shown) {
                listener.onShowFailWithCode(ids, NOT_READY, "No ad loaded");
                return;
            }
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
