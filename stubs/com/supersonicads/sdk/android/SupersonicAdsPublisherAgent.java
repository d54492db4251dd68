// Stand-in for the Supersonic BrandConnect video ad SDK, whose service can't be had here: an
// initialized agent offers one ad; shown, it plays through on the main thread's next turn for one
// credit, after which no offers are left.
package com.supersonicads.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

import java.util.Map;

public class SupersonicAdsPublisherAgent {
    private static SupersonicAdsPublisherAgent instance;
    private OnBrandConnectStateChangedListener listener;
    private int offers = 0;
    private boolean paused = false;

    public static synchronized SupersonicAdsPublisherAgent getInstance(Activity activity) {
        if (instance == null) {
            instance = new SupersonicAdsPublisherAgent();
        }
        return instance;
    }

    public void initializeBrandConnect(Activity activity, String applicationKey, String applicationUserId,
            OnBrandConnectStateChangedListener listener, Map<String, String> extraParameters) {
        this.listener = listener;
        if (applicationKey == null || applicationKey.isEmpty()) {
            listener.onInitFail("No application key");
            return;
        }
        offers = 1;
        listener.onInitSuccess(new BrandConnectParameters(offers));
    }

    public void showBrandConnect(Activity activity) {
        if (listener == null || offers == 0 || paused) {
            return;
        }
        offers--;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdFinished("BrandConnect", 1);
            if (offers == 0) {
                listener.noMoreOffers();
            }
        });
    }

    public void applictionResumed() {
        paused = false;
    }

    public void applictionPaused() {
        paused = true;
    }

    public void applictionStopped(Activity activity) {
        paused = true;
    }

    public void applicationRestarted(Activity activity) {
        paused = false;
    }

    /** Drops the listener and the offers left; a new initializeBrandConnect starts again. */
    public void release() {
        listener = null;
        offers = 0;
    }
}
