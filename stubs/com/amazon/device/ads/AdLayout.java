// Stand-in for Amazon Mobile Ads' banner view, whose ad service can't be had here. Without an app
// key (AdRegistration.setAppKey) a request fails; with one it loads an ad. The answer comes
// through the listener on the main thread's next turn.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private AdListener listener;
    private boolean destroyed = false;

    public AdLayout(Activity activity) {
        super(activity);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (AdRegistration.appKey == null || AdRegistration.appKey.isEmpty()) {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError(AdError.ErrorCode.NO_FILL, "No app key is registered"));
                } else {
                    listener.onAdLoaded(AdLayout.this, new AdProperties());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
