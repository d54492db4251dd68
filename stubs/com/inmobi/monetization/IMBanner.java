// Stand-in for InMobi's banner view, whose ad service can't be had here. A request without an app
// id fails as an invalid request; any other loads an ad. The answer comes through the listener on
// the main thread's next turn. A click on a loaded banner is an interaction that leaves the app.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class IMBanner extends FrameLayout {
    private final String appId;
    private IMBannerListener listener;
    private boolean loaded = false;

    public IMBanner(Activity activity, String appId, int adSize) {
        super(activity);
        this.appId = appId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && listener != null) {
                    listener.onBannerInteraction(IMBanner.this, new HashMap<String, String>());
                    listener.onLeaveApplication(IMBanner.this);
                }
            }
        });
    }

    /** The stand-in's banner does not refresh by itself, whatever the interval. */
    public void setRefreshInterval(int seconds) {
    }

    public void setIMBannerListener(IMBannerListener listener) {
        this.listener = listener;
    }

    public void loadBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appId == null || appId.isEmpty()) {
                    listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.INVALID_REQUEST);
                } else {
                    loaded = true;
                    listener.onBannerRequestSucceeded(IMBanner.this);
                }
            }
        });
    }
}
