// Stand-in for InMobi's interstitial, whose ad service can't be had here. A request without an app
// id fails as an invalid request; any other makes the ad READY, answered through the listener on
// the main thread's next turn. Showing a ready ad opens its screen and dismisses it again.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {
    public enum State {
        INIT, LOADING, READY
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private IMInterstitialListener listener;
    private State state = State.INIT;

    public IMInterstitial(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void loadInterstitial() {
        state = State.LOADING;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    state = State.INIT;
                    listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.INVALID_REQUEST);
                } else {
                    state = State.READY;
                    listener.onInterstitialLoaded(IMInterstitial.this);
                }
            }
        });
    }

    public void show() {
        if (state != State.READY) {
            return;
        }
        state = State.INIT;
        listener.onShowInterstitialScreen(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDismissInterstitialScreen(IMInterstitial.this);
            }
        });
    }
}
