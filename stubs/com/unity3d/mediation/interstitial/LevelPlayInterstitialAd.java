// Stand-in for a LevelPlay interstitial (see com/ironsource/mediationsdk/IronSource.java): an ad
// unit with an id loads unless the floor is above the price, a blank one fails with NO_FILL; a
// loaded ad, when shown, is displayed, makes its impression and closes. Everything answers on the
// main thread.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import java.util.UUID;

public class LevelPlayInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo loaded;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean fills = adUnitId != null && !adUnitId.trim().isEmpty() && IronSource.fills(IronSource.AD_UNIT.INTERSTITIAL);
        String network = fills ? IronSource.takeWinner("interstitial") : null;
        main.post(() -> {
            if (listener == null) return;
            if (!fills) {
                listener.onAdLoadFailed(new LevelPlayAdError(LevelPlayAdError.NO_FILL, "No fill"));
                return;
            }
            loaded = new LevelPlayAdInfo(UUID.randomUUID().toString(), network, IronSource.PRICE / 1000);
            listener.onAdLoaded(loaded);
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void showAd(Activity activity, String placementName) {
        LevelPlayAdInfo shown = loaded;
        loaded = null;
        main.post(() -> {
            if (listener == null) return;
            if (shown == null) {
                listener.onAdDisplayFailed(new LevelPlayAdError(LevelPlayAdError.NOT_READY, "No ad loaded"),
                        new LevelPlayAdInfo("", "", 0));
                return;
            }
            listener.onAdDisplayed(shown);
            IronSource.impression(new ImpressionData("interstitial", shown.getAuctionId(), shown.getAdNetwork(), shown.getRevenue()));
            listener.onAdClosed(shown);
        });
    }
}
