/*
 * Tests banner display through a started AdManager whose banners go into Host's layout and whose
 * server is Host's local one. AdMob without a unit id is expected to hand the banner to MoPub. The
 * shown banner then follows hideAds, showAds, onPause and onResume. Impressions and clicks are
 * reported to api/ad_statistics once, on resume. Losing the network removes the banner until the
 * network returns and ads are shown again.
 */
package com.talrira.fsadsdk.advertising;

import static com.talrira.fsadsdk.advertising.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;
import com.talrira.fsadsdk.advertising.providers.AdProviderMoPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    @Test
    public void aFailedBannerHandsOverToTheNextAndTheShownOneFollowsTheApp() throws Exception {
        Host host = new Host();
        AdManager ads = Host.start(host.ads(new AdProviderMoPub("mopub-unit", "mopub-tablet-unit"), new AdProviderAdmob("")));

        // By the default priority AdMob comes first; without an ad unit id it hands over to MoPub.
        ads.showAds();
        // Visibility changes land asynchronously, so each step waits for the layout to reach its
        // new state instead of asserting at once.
        waitFor(() -> host.shown(MoPubView.class) != null);
        // AdMob's view must not stay visible once it has handed over.
        assertNull(host.shown(AdView.class));

        ads.hideAds();
        waitFor(() -> host.shown(MoPubView.class) == null);
        ads.showAds();
        waitFor(() -> host.shown(MoPubView.class) != null);
        ads.onPause();
        waitFor(() -> host.shown(MoPubView.class) == null);
        ads.onResume();
        waitFor(() -> host.shown(MoPubView.class) != null);
        host.finish(ads);
    }

    @Test
    public void impressionsAndClicksAreReportedOnResume() throws Exception {
        Host host = new Host();
        AdManager ads = Host.start(host.ads(new AdProviderAdmob("admob-unit")));
        ads.showAds();
        waitFor(() -> host.shown(AdView.class) != null);
        host.shown(AdView.class).performClick();

        // This resume is expected to send the counts gathered since start: one impression and one
        // click for admob.
        ads.onResume();
        waitFor(() -> host.server.count("api/ad_statistics") == 1);
        String report = host.server.requests("api/ad_statistics").get(0);
        assertEquals("package_name=com.talrira.benjibananas&provider=admob&impressions=1&clicks=1&platform=android", report);
        // A second resume is expected to send no further report, leaving only the first request on
        // the server.
        ads.onResume();
        assertEquals(Collections.singletonList(report), host.server.requests("api/ad_statistics"));
        host.finish(ads);
    }

    @Test
    public void theBannerClosesWhenTheNetworkGoesAndComesBackWithIt() throws Exception {
        Host host = new Host();
        AdManager ads = Host.start(host.ads(new AdProviderAdmob("admob-unit")));
        ads.showAds();
        waitFor(() -> host.shown(AdView.class) != null);

        ConnectivityManager connectivity = host.activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION simulates a lost
        // connection, and the banner is expected to leave the layout.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> host.shown(AdView.class) == null);

        // The saved network is put back and announced the same way, and showAds is called before
        // waiting for the banner to return.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ads.showAds();
        waitFor(() -> host.shown(AdView.class) != null);
        host.finish(ads);
    }
}
