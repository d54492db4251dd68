// Stand-in for the AppLovin SDK's banner view (see com/applovin/sdk/AppLovinSdk.java): a real view
// of the banner's size that loads the zone's next ad; a click on it leaves the app for the ad.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * A FrameLayout that asks the shared ad service for the zone's next ad and, when clicked after a
 * load, reports the ad as clicked and as leaving the app; the size argument is ignored, so the
 * view renders nothing.
 */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinSdk sdk;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.sdk = sdk;
        this.zoneId = zoneId;
        setOnClickListener(v -> {
            if (ad == null) return;
            if (clickListener != null) clickListener.adClicked(ad);
            if (eventListener != null) eventListener.adLeftApplication(ad, this);
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (loadListener != null) loadListener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) loadListener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void destroy() {
        ad = null;
        loadListener = null;
        eventListener = null;
        clickListener = null;
    }
}
