// Stand-in only, no Google Mobile Ads class: what the stand-in's interstitial and rewarded ads share, as
// their ad service can't be had here. An ad unit id that is blank gets no fill; any other serves an ad,
// answered on the main thread's next turn. A shown ad reports shown, impression and its paid event, the
// reward where there is one, and dismissed on the next turn; shown again, it fails to show. It keeps its
// price where the eCPM estimator reads a full-screen ad's price (see PriceTrail.java).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private final Object zzb = PriceTrail.along(new ArrayList<Object>(Collections.singletonList(PriceTrail.along(PriceTrail.price(), "ae"))),
            "zza", "b", "i", "b", "a");
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown = false;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static void serve(final String adUnitId, final Runnable served, final Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.trim().isEmpty()) {
                    failed.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", null));
                } else {
                    served.run();
                }
            }
        });
    }

    protected void present(Runnable reward) {
        if (shown) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(PriceTrail.PRICE));
        }
        if (reward != null) {
            reward.run();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }
}
