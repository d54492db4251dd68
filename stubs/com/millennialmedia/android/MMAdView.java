// Stand-in for Millennial Media's banner view, whose ad service can't be had here. A request
// without an apid fails; any other loads an ad. The answer comes through the listener on the main
// thread's next turn. A tap on a loaded banner reaches the listener.
package com.millennialmedia.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class MMAdView extends FrameLayout implements MMAd {
    private String apid;
    private RequestListener listener;
    private boolean loaded = false;

    public MMAdView(Activity activity) {
        super(activity);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && listener != null) {
                    listener.onSingleTap(MMAdView.this);
                }
            }
        });
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** The stand-in's ad takes the view's layout size. */
    public void setWidth(int width) {
    }

    /** The stand-in's ad takes the view's layout size. */
    public void setHeight(int height) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void getAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (apid == null || apid.isEmpty()) {
                    listener.requestFailed(MMAdView.this, new MMException(MMException.INVALID_APID, "No apid"));
                } else {
                    loaded = true;
                    listener.requestCompleted(MMAdView.this);
                }
            }
        });
    }
}
