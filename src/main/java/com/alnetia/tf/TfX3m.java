/*
 * Bridges an ad mediation library that serves rewarded and interstitial ads to native code. Init
 * must run first: it starts the library with consent settings and registers a rewarded listener
 * whose events call native methods. Native code then loads ads for each placement, checks whether
 * they are ready and asks for them to be shown. Showing always runs on the UI thread.
 */
package com.alnetia.tf;

import androidx.annotation.NonNull;

import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.InitResult;
import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.api.entities.LoadResult;
import com.drabenex.xmediator.core.api.entities.ShowError;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.api.XMediatorAds;

import kotlin.Unit;

public class TfX3m {
    public static void Init(String placementId)
    {
        com.drabenex.xmediator.core.api.entities.ConsentInformation ci =
                new com.drabenex.xmediator.core.api.entities.ConsentInformation(
                    null,
                    null,
                    null,
                    true,
                    null);
        InitSettings.Builder ini = new InitSettings.Builder();
        ini.setConsentInformation(ci);
        // The callback ignores the result and tells native code that startup finished. The Kotlin
        // function type it implements requires returning Unit.INSTANCE.
        XMediatorAds.startWith(TfActivity.main_activity, placementId, ini.build(), (InitResult result) -> {
            TfX3mInitialized();
            return Unit.INSTANCE;
        });

        // Only dismissal, earned reward and failure to show reach native code; load, show,
        // impression and click events are ignored.
        XMediatorAds.getRewarded().addListener(new RewardedAds.Listener() {
            @Override
            public void onLoaded(@NonNull String placementId, LoadResult loadResult) {}

            @Override
            public void onShowed(@NonNull String placementId) {}

            @Override
            public void onFailedToShow(@NonNull String placementId, @NonNull ShowError error) {
                FailedToPresentRewarded();
            }

            @Override
            public void onImpression(String placementId, @NonNull ImpressionData impressionData) {}

            @Override
            public void onDismissed(@NonNull String placementId) {
                DidDismiss();
            }

            @Override
            public void onEarnedReward(@NonNull String placementId) {
                DidEarnReward();
            }

            @Override
            public void onClicked(@NonNull String placementId) {}
        });
    }

    public static void CreateRewardedAd(String placementId)
    {
        XMediatorAds.getRewarded().load(placementId);
    }

    public static void CreateInterstitialAd(String placementId)
    {
        XMediatorAds.getInterstitial().load(placementId);
    }

    /**
     * Readiness checks run on the caller's thread, unlike the show methods, which post to the UI
     * thread.
     */
    public static boolean HasRewardedAd(String placementId)
    {
        return XMediatorAds.getRewarded().isReady(placementId);
    }

    public static boolean HasInterstitialAd(String placementId)
    {
        return XMediatorAds.getInterstitial().isReady(placementId);
    }

    public static void ShowRewardedAd(final String placementId)
    {
        TfActivity.main_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                // Reports a failure when no rewarded ad is ready, so native code hears back even
                // when nothing is shown.
                if (!XMediatorAds.getRewarded().isReady(placementId)) {
                    TfX3m.FailedToPresentRewarded();
                    return;
                }
                XMediatorAds.getRewarded().show(placementId, TfActivity.main_activity);
            }
        });
    }

    public static void ShowInterstitialAd(final String placementId)
    {
        TfActivity.main_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                // When no interstitial is ready, nothing is shown and no callback reaches native
                // code.
                if (XMediatorAds.getInterstitial().isReady(placementId)) {
                    XMediatorAds.getInterstitial().show(placementId, TfActivity.main_activity);
                }
            }
        });
    }

    /**
     * These are implemented in the native library and are called from the ad library's callbacks
     * and from the UI-thread show path.
     */
    public static native void TfX3mInitialized();
    public static native void DidEarnReward();
    public static native void DidDismiss();
    public static native void FailedToPresentRewarded();
}
