/*
 * Drives a third-party video ad agent: initialize fetches the agent and starts it with this object
 * as its state listener, and lifecycle calls are forwarded only while the agent is non-null. A
 * failed initialize clears the agent, turning playVideo and lifecycle calls into no-ops.
 * hasCampaigns turns true in onInitSuccess when ads are available and false through noMoreOffers.
 * playVideo records the play type that onAdFinished later reads.
 */
package com.talrira.fsadsdk.advertising.video.providers;

import android.app.Activity;

import com.talrira.fsadsdk.advertising.ApplicationSettings;
import com.supersonicads.sdk.android.BrandConnectParameters;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

public class SupersonicVideoAds implements OnBrandConnectStateChangedListener {

    private final static String TAG = "SupersonicVideoAds";
    private final static boolean TEST_MODE = false;
    private final static String applicationKey = "YOUR_SUPERSONIC_APP_KEY";
    /**
     * Static, so every instance shares it; a failed initialize on any instance clears it for all.
     */
    private static SupersonicAdsPublisherAgent mSupersonicAdsAgent = null;
    private Activity mActivity = null;
    private int mPlayType = 0;
    private boolean hasCampaigns = false;

    public boolean hasCampaigns() {
        return hasCampaigns;
    }

    public void initialize(Activity activity) {
        try {
            mActivity = activity;
            mSupersonicAdsAgent = SupersonicAdsPublisherAgent.getInstance(activity);
            mSupersonicAdsAgent.initializeBrandConnect(activity, applicationKey, null, this, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared on any exception so later calls see no agent and skip.
            mSupersonicAdsAgent = null;
        }
    }

    public void noMoreOffers() {
        hasCampaigns = false;
    }

    public void onAdFinished(String adNetwork, int playType) {
        // Switches on the type saved by playVideo, not the playType argument, reading a reward
        // setting with default 15000.
        switch (mPlayType) {
            case VideoAdProvider.VIDEO_AD_PLAY_VIA_MENU:
                ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.videoplay", 15000);
                break;
            case VideoAdProvider.VIDEO_AD_PLAY_VIA_PROMOTION:
                ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.videoplay_via_promo", 15000);
                break;
        }
    }

    public void onDestroy() {
        if (mSupersonicAdsAgent != null) {
            mSupersonicAdsAgent.release();
        }
    }

    public void onInitFail(String error) {
    }

    public void onInitSuccess(BrandConnectParameters parameters) {
        // Only a positive count sets the flag; zero leaves it as it was.
        if (parameters.getAvailableAds() > 0) {
            hasCampaigns = true;
        }
    }

    public void onPause() {
        if (mSupersonicAdsAgent != null) {
            mSupersonicAdsAgent.applictionPaused();
        }
    }

    public void onRestart() {
        if (mSupersonicAdsAgent != null) {
            mSupersonicAdsAgent.applicationRestarted(mActivity);
        }
    }

    public void onResume() {
        if (mSupersonicAdsAgent != null) {
            mSupersonicAdsAgent.applictionResumed();
        }
    }

    public void onStop() {
        if (mSupersonicAdsAgent != null) {
            mSupersonicAdsAgent.applictionStopped(mActivity);
        }
    }

    public boolean playVideo(int playType) {
        if (mSupersonicAdsAgent != null) {
            // Saved before showing so onAdFinished sees the type of this play.
            mPlayType = playType;
            mSupersonicAdsAgent.showBrandConnect(mActivity);
            return true;
        }
        // false means initialize never succeeded.
        return false;
    }
}
