/*
 * Checks what reaches Flurry by reading back the FlurryAgent log tag that Robolectric's ShadowLog
 * records. One test runs a started ad manager with AdMob and a Flurry key. It expects the session
 * start first, then the start-up, ad and page-view events, and the session end last after onPause.
 * The other test feeds paths straight to NativeTrackingStrategy to show how purchase paths and
 * plain names become Flurry events.
 */
package com.talrira.fsadsdk.advertising;

import static com.talrira.fsadsdk.advertising.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrira.fsadsdk.advertising.analytics.IAnalyticsProvider;
import com.talrira.fsadsdk.advertising.analytics.NativeTrackingStrategy;
import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Returns only the messages logged under FlurryAgent, in logging order, because the tests
     * compare whole strings and positions.
     */
    private static List<String> flurry() {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void theAppsAndTheSdksOwnEventsReachFlurry() throws Exception {
        Host host = new Host();
        AdManager ads = Host.start(host.ads(new AdProviderAdmob("admob-unit"))
                .withAnalyticsProvider(IAnalyticsProvider.FLURRY, "flurry-key"));
        ads.showAds();
        // The ad event comes from a background load, so the test waits for it before tracking the
        // page view.
        waitFor(() -> flurry().contains("logEvent ad_received {provider=admob}"));
        // The path stage/3/level_complete/7 is expected to become a stage event with stage=3,
        // event=level_complete and level=7.
        ads.trackPageView("stage/3/level_complete/7");
        ads.onPause();
        assertEquals("onStartSession flurry-key", flurry().get(0));
        assertTrue(flurry().contains("logEvent app_startup {release=1.0, version=1}"));
        assertTrue(flurry().contains("logEvent stage {event=level_complete, level=7, stage=3}"));
        assertEquals("onEndSession", flurry().get(flurry().size() - 1));
        host.finish(ads);
    }

    @Test
    public void purchasesAreTrackedWithOrWithoutTheirItem() {
        NativeTrackingStrategy strategy = new NativeTrackingStrategy();
        strategy.track("iap/coins/100");
        strategy.track("iap/restore");
        strategy.track("menu_opened");
        // iap/coins/100 joins the item's segments into event=coins_100. iap/restore gives an iap
        // event with no parameters, and a name without slashes is logged bare.
        assertEquals(List.of("logEvent iap {event=coins_100}", "logEvent iap {}", "logEvent menu_opened"), flurry());
    }
}
