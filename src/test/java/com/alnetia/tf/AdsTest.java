/*
 * Robolectric tests of the game's ad wrappers. Each test drives a wrapper's static calls and
 * checks either the callback names recorded in Natives.calls or the log lines that ShadowLog
 * captured. Together they check that rewarded ads, interstitials and two rewarded-video wrappers
 * show only when an ad is ready and are used up by one show, and that the Tapjoy connect call logs
 * its request.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrira.benjibananas.JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void start() {
        // The activity is set up before Natives.calls is cleared, so each test sees only the calls
        // it makes itself.
        Robolectric.buildActivity(JNIActivity.class).setup();
        Natives.calls.clear();
    }

    /**
     * Counts captured entries with exactly this tag and message; 0 means never logged.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void rewardedAdEarnsItsRewardOnlyWhenReady() {
        TfX3m.Init("app-key");
        assertTrue(Natives.called("TfX3mInitialized()"));
        assertFalse(TfX3m.HasRewardedAd("rewarded"));
        TfX3m.ShowRewardedAd("rewarded");
        // Showing before any ad was created fails: only the init call and the failure are
        // recorded.
        assertEquals(Arrays.asList("TfX3mInitialized()", "FailedToPresentRewarded()"), Natives.calls);

        TfX3m.CreateRewardedAd("rewarded");
        assertTrue(TfX3m.HasRewardedAd("rewarded"));
        // Cleared so the next check sees only the callbacks of this show.
        Natives.calls.clear();
        TfX3m.ShowRewardedAd("rewarded");
        // The reward comes before the dismissal, and the ad is used up afterwards.
        assertEquals(Arrays.asList("DidEarnReward()", "DidDismiss()"), Natives.calls);
        assertFalse(TfX3m.HasRewardedAd("rewarded"));
    }

    @Test
    public void interstitialIsShownOnlyWhenReady() {
        TfX3m.ShowInterstitialAd("between-levels");
        // Nothing is logged while no interstitial has been created.
        assertEquals(0, logged("XMediator", "Interstitial shown for between-levels"));
        TfX3m.CreateInterstitialAd("between-levels");
        assertTrue(TfX3m.HasInterstitialAd("between-levels"));
        TfX3m.ShowInterstitialAd("between-levels");
        // Exactly one show is logged, and the ad is no longer available after it.
        assertEquals(1, logged("XMediator", "Interstitial shown for between-levels"));
        assertFalse(TfX3m.HasInterstitialAd("between-levels"));
    }

    @Test
    public void legacyRewardedVideosPlayThroughOnce() {
        TfApplifierImpact.init("game-id");
        TfApplifierImpact.setDebugMode(true);
        assertTrue(TfApplifierImpact.canShowRewardedVideo());
        TfApplifierImpact.showRewardedVideo();
        assertEquals(Arrays.asList("Applifier.onOpened()", "Applifier.onVideoCompleted(reward, false)",
                "Applifier.onClosed()"), Natives.calls);
        TfApplifierImpact.showRewardedVideo();
        // A second show adds no calls, so the video played through only once.
        assertEquals(3, Natives.calls.size());

        Natives.calls.clear();
        assertFalse(TfSupersonicAds.canShowRewardedVideo());
        TfSupersonicAds.init("app-key", "player-1");
        // Running the main looper's queued tasks is needed before the readiness check can pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TfSupersonicAds.canShowRewardedVideo());
        TfSupersonicAds.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Supersonic.onOpened()", "Supersonic.onVideoCompleted(1)", "Supersonic.onClosed()"),
                Natives.calls);
        // After one play no video is ready, and the next show records nothing new.
        assertFalse(TfSupersonicAds.canShowRewardedVideo());
        TfSupersonicAds.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Natives.calls.size());
    }

    @Test
    public void tapjoyConnectsWithTheAppIdAndSecret() {
        TapjoyCompat.tapjoy_connect("tj-app", "tj-secret");
        // The log line names the app id but only says that a secret was given.
        assertEquals(1, logged("TapjoyLog", "connect requested for app tj-app with a secret key"));
    }
}
