package com.talrira.fsadsdk.advertising;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.server.LocalAdServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The app that embeds the SDK: an activity whose content is the ad layout, and the ad server. */
final class Host {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final RelativeLayout layout = new RelativeLayout(activity);
    final LocalAdServer server = new LocalAdServer();

    Host() throws IOException {
        activity.setContentView(layout);
    }

    /** An image the server can serve. */
    static byte[] image() throws IOException {
        return Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
    }

    /** The manager as the app sets it up: banners in the layout, configured by the ad server. */
    AdManager ads(AdProvider... providers) {
        AdManager ads = new AdManager(activity, layout).withBaseServerAddress(server.address());
        for (AdProvider provider : providers) {
            ads.withAdProvider(provider);
        }
        return ads;
    }

    /** Starts the manager as the app does, and waits until its thread takes messages. */
    static AdManager start(AdManager ads) {
        ads.manage();
        ads.start();
        waitFor(ads::isReady);
        return ads;
    }

    /**
     * Waits for the start-up fetches, hides the ads and lets the tasks that follow run out: the
     * SDK's state is static, and a task left over would act in the next test.
     */
    void finish(AdManager... managers) {
        for (AdManager ads : managers) {
            waitFor(() -> ads.mReceivedPriorities);
            ads.hideAds();
            waitFor(ads::isPaused);
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitFor(() -> (tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? ++quiet[0] : (quiet[0] = 0)) > 5);
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the SDK's threads work. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible child of the ad layout of that type, or null. */
    <T extends View> T shown(Class<T> type) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (type.isInstance(child) && child.getVisibility() == View.VISIBLE) {
                return type.cast(child);
            }
        }
        return null;
    }
}
