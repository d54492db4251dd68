/*
 * Drives interstitial ad providers through Robolectric's paused main looper and checks the order
 * of their callbacks. Each provider gets a listener that appends "<name> <event>" strings to one
 * shared list, so a test compares the whole sequence at once. idleFor advances the looper clock so
 * that scheduled load attempts run when they fall due. The first two tests go through AdManager
 * with the Host's timing, and the third calls InterstitialManager directly to see the round-level
 * events.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderAdMobInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderMoPubInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    private InterstitialListener listener(final String name) {
        return new InterstitialListener() {
            public void onShow() { events.add(name + " shown"); }
            public void onDismiss() { events.add(name + " dismissed"); }
            public void onFailed() { events.add(name + " failed"); }
            public void onLoaded() { events.add(name + " loaded"); }
            public void onInteract() { events.add(name + " interaction"); }
        };
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due in that
     * span.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aFailedInterstitialHandsOverToTheNextWhichShowsOnce() throws Exception {
        Host host = new Host();
        AdManager ads = host.ads()
                .withInterstitialProvider(new AdProviderMoPubInterstitial("", "", listener("mopub")))
                .withInterstitialProvider(new AdProviderAdMobInterstitial("admob-unit", listener("admob")));
        Host.start(ads);
        // Called before any provider has loaded; the later assertions show that this call adds no
        // "shown" event.
        ads.showInterstitial();
        // The first load starts five seconds after manage, each attempt two seconds after the last.
        idleFor(5);
        // At seven seconds the first provider's attempt has ended with "mopub failed", and the
        // second provider has not reported yet.
        idleFor(2);
        assertEquals(Arrays.asList("mopub failed"), events);
        // Two seconds later the hand-over has reached the second provider, which reports loaded.
        idleFor(2);
        assertEquals(Arrays.asList("mopub failed", "admob loaded"), events);

        ads.showInterstitial();
        idleFor(1);
        // This is a second call after the first show, yet the list must hold one shown and one
        // dismissed, so no second show is reported.
        ads.showInterstitial();
        assertEquals(Arrays.asList("mopub failed", "admob loaded", "admob shown", "admob dismissed"), events);
        host.finish(ads);
    }

    @Test
    public void anInterstitialShownAgainBeforeItIsDismissedIsReportedShownOnce() throws Exception {
        Host host = new Host();
        AdManager ads = host.ads()
                .withInterstitialProvider(new AdProviderMoPubInterstitial("mopub-unit", "", listener("mopub")));
        Host.start(ads);
        idleFor(5);
        idleFor(2);
        assertEquals(Arrays.asList("mopub loaded"), events);

        ads.showInterstitial();
        // Repeated at once, before any dismissal; only one "mopub shown" may be recorded.
        ads.showInterstitial();
        assertEquals(Arrays.asList("mopub loaded", "mopub shown"), events);
        host.finish(ads);
    }

    @Test
    public void everyProviderFailingEndsTheRoundAndTheNextStartsOver() throws Exception {
        final List<String> managerEvents = new ArrayList<>();
        Host host = new Host();
        // Listens at the manager level, where a round reports the load, each provider's failure
        // and then all providers failing.
        InterstitialManager manager = new InterstitialManager(host.activity, new InterstitialEventListener() {
            public void onLoad() { managerEvents.add("load"); }
            public void allProvidersFailed() { managerEvents.add("all failed"); }
            public void onDismiss() { managerEvents.add("dismiss"); }
            public void receivedAd() { managerEvents.add("received"); }
            public void failedToReceiveAd() { managerEvents.add("failed"); }
            public void onShow() { managerEvents.add("show"); }
        });
        manager.addInterstitialProvider(new AdProviderMoPubInterstitial("", "", listener("mopub")));
        manager.loadInterstitial();
        idleFor(3);
        // With one provider, three seconds cover the whole round: the load, its failure and the
        // all-failed report.
        assertEquals(Arrays.asList("load", "failed", "all failed"), managerEvents);
        // Loading again after the round ended must replay the same three events, so the failed
        // provider is tried again rather than skipped.
        manager.loadInterstitial();
        idleFor(3);
        assertEquals(Arrays.asList("load", "failed", "all failed", "load", "failed", "all failed"), managerEvents);
        // No AdManager was started here, so only the Host's server is stopped.
        host.server.stop();
    }
}
