// Stand-in for a banner of AppLovin MAX (see MaxFullscreenAd.java): a real view that loads like a
// fullscreen ad, is paid for once loaded on screen, and while auto-refresh is on loads a new ad
// every 30 seconds.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import java.util.HashMap;
import java.util.Map;

/**
 * A FrameLayout that renders nothing and ignores placement, extra parameters and format. Each load
 * without a listener is dropped; otherwise it reports a filled ad and its revenue on the main
 * thread and, while auto-refresh is on, schedules the next load 30 seconds later.
 */
public class MaxAdView extends FrameLayout {
    static final long REFRESH_MILLIS = 30_000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Map<String, Object> localExtras = new HashMap<>();
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setPlacement(String placement) {
    }

    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public void loadAd() {
        main.removeCallbacks(refresh);
        main.post(() -> {
            if (listener == null) return;
            MaxAd ad = MaxFullscreenAd.load(adUnitId, localExtras);
            if (ad == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
                return;
            }
            listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (autoRefresh) main.postDelayed(refresh, REFRESH_MILLIS);
        });
    }

    public void startAutoRefresh() {
        if (!autoRefresh) {
            autoRefresh = true;
            main.postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        main.removeCallbacks(refresh);
    }

    public void destroy() {
        stopAutoRefresh();
        listener = null;
        revenueListener = null;
    }
}
