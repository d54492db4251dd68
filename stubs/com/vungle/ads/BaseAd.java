// Stand-in for Vungle (Liftoff Monetize), an ad service that can't be had here. A placement with an
// id loads, a blank one fails with NO_FILL; a loaded ad, when played, starts, makes its impression,
// (rewards) and ends. Everything answers on the main thread.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private BaseAdListener adListener;
    private boolean loaded;

    BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCreativeId() {
        return loaded ? placementId + "-creative" : null;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public void load(String adMarkup) {
        main.post(() -> {
            if (adListener == null) return;
            if (placementId == null || placementId.trim().isEmpty()) {
                adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_FILL, "No fill for placement"));
            } else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play() {
        boolean ready = loaded;
        loaded = false;
        main.post(() -> {
            if (adListener == null) return;
            if (!ready) {
                adListener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, "Ad not loaded"));
                return;
            }
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
            if (adListener instanceof RewardedAdListener) ((RewardedAdListener) adListener).onAdRewarded(this);
            adListener.onAdEnd(this);
        });
    }
}
