// Stand-in for AppLovin MAX, the AppLovin SDK's mediation, which can't be had here (an ad service).
// An ad unit with a name fills, a blank one fails with NO_FILL; an ad given an Amazon APS response
// as local extra parameter is won by APS. A shown ad is displayed, paid for (and rewarded) and
// closed. Everything answers on the main thread, as MAX does.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import java.util.HashMap;
import java.util.Map;

public abstract class MaxFullscreenAd {
    final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Map<String, Object> localExtras = new HashMap<>();
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public void loadAd() {
        main.post(() -> {
            MaxAd loaded = load(adUnitId, localExtras);
            if (loaded == null) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
            } else {
                ad = loaded;
                if (listener != null) listener.onAdLoaded(loaded);
            }
        });
    }

    static MaxAd load(String adUnitId, Map<String, Object> localExtras) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) return null;
        return new MaxAd(adUnitId, localExtras.containsKey("amazon_ad_response") ? "APS" : "AppLovin");
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        main.post(() -> {
            if (listener == null) return;
            if (shown == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, "AppLovin"), new MaxError(-23, "No ad is ready"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            onPlayed(shown);
            listener.onAdHidden(shown);
        });
    }

    public void showAd(String placement, android.app.Activity activity) {
        showAd();
    }

    void onPlayed(MaxAd ad) {
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
