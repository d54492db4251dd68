// Stand-in for MobFox's banner view, whose ad service can't be had here; the request URL it is
// given is not called. The view requests an ad when it is made: without a publisher id none is
// found, else one loads. The answer comes through the listener on the main thread's next turn,
// unless the view is paused by then. A click on a loaded banner reaches the listener.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;
    private boolean loaded = false;
    private boolean paused = false;

    public AdView(Context context, String requestUrl, final String publisherId, boolean includeLocation,
            boolean animation) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && listener != null) {
                    listener.adClicked();
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paused || listener == null) {
                    return;
                }
                if (publisherId == null || publisherId.isEmpty()) {
                    listener.noAdFound();
                } else {
                    loaded = true;
                    listener.adLoadSucceeded(AdView.this);
                }
            }
        });
    }

    /** The stand-in's banner takes the view's layout size. */
    public void setAdspaceWidth(int width) {
    }

    /** The stand-in's banner takes the view's layout size. */
    public void setAdspaceHeight(int height) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
