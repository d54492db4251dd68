// Stand-in for Samsung AdHub's banner view, whose ad service can't be had here; the app's layout
// holds it. Started without an inventory id it fails; else it receives an ad. The answer comes
// through the listener on the main thread's next turn.
package com.sec.android.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sec.android.ad.info.AdSize;

public class AdHubView extends FrameLayout {
    private String inventoryId;
    private AdNotificationListener listener;

    public AdHubView(Context context) {
        super(context);
    }

    public AdHubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, String inventoryId, AdSize size) {
        this.inventoryId = inventoryId;
    }

    public void setListener(AdNotificationListener listener) {
        this.listener = listener;
    }

    public void startAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (inventoryId == null || inventoryId.isEmpty()) {
                    listener.onAdFailed(AdHubView.this, new IllegalStateException("No inventory id"));
                } else {
                    listener.onAdReceived(AdHubView.this);
                }
            }
        });
    }
}
