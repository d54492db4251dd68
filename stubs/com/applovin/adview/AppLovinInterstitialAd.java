// Stand-in for the AppLovin SDK's interstitials (see com/applovin/sdk/AppLovinSdk.java): a shown ad
// is displayed and then closed.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * The dialog renders nothing and ignores click listeners; a shown ad is only reported displayed,
 * then hidden, on the main thread.
 */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }

    public static class AppLovinInterstitialAdDialog {
        private AppLovinAdDisplayListener displayListener;

        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        public void setAdClickListener(AppLovinAdClickListener listener) {
        }

        public void showAndRender(AppLovinAd ad) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                    displayListener.adHidden(ad);
                }
            });
        }
    }
}
