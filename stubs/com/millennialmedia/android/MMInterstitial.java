// Stand-in for Millennial Media's interstitial, whose ad service can't be had here. A fetch without
// an apid fails; a fetch while a fetched ad waits fails with AD_ALREADY_FETCHED; any other fetches
// an ad. Answers come through the listener on the main thread's next turn. Displaying a fetched ad
// opens its overlay and closes it again.
package com.millennialmedia.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String apid;
    private RequestListener listener;
    private boolean fetched = false;

    public MMInterstitial(Activity activity) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setMMRequest(MMRequest request) {
    }

    public void fetch() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (apid == null || apid.isEmpty()) {
                    listener.requestFailed(MMInterstitial.this, new MMException(MMException.INVALID_APID, "No apid"));
                } else if (fetched) {
                    listener.requestFailed(MMInterstitial.this,
                            new MMException(MMException.AD_ALREADY_FETCHED, "An ad is already fetched"));
                } else {
                    fetched = true;
                    listener.requestCompleted(MMInterstitial.this);
                }
            }
        });
    }

    public void display() {
        if (!fetched) {
            return;
        }
        fetched = false;
        listener.MMAdOverlayLaunched(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.MMAdOverlayClosed(MMInterstitial.this);
            }
        });
    }
}
