/*
 * Plays a video through SupersonicVideoAds and checks that an app can register its own video
 * provider with AdManager.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrira.fsadsdk.advertising.video.providers.SupersonicVideoAds;
import com.talrira.fsadsdk.advertising.video.providers.VideoAdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    @Test
    public void aSupersonicVideoPlaysThroughAndTheAppsProvidersAreRegistered() throws Exception {
        Host host = new Host();
        SupersonicVideoAds video = new SupersonicVideoAds();
        video.initialize(host.activity);
        // After initialize and onResume the provider reports campaigns at once; once a
        // menu-triggered play has run on the main looper, none are left.
        video.onResume();
        assertTrue(video.hasCampaigns());
        assertTrue(video.playVideo(VideoAdProvider.VIDEO_AD_PLAY_VIA_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.hasCampaigns());

        // A minimal provider; AdManager files it in videoProviders under the value of its getName.
        VideoAdProvider provider = new VideoAdProvider() {
            public boolean playVideo(int playType) { return false; }
            public boolean hasCampaigns() { return false; }
            public void pause() { }
            public void resume() { }
            public String getName() { return "app-video"; }
        };
        AdManager ads = host.ads().withVideoProvider(provider);
        assertSame(provider, ads.videoProviders.get("app-video"));
        // Only the Host's server needs stopping, because no manager was started.
        host.server.stop();
    }
}
