// Stand-in for the GetSocial SDK, whose server can't be had here: a small in-process replacement.
// It starts itself when the app starts (GetSocialInitProvider, as the SDK would from the app's
// configuration), keeps one current user with identities and properties, the notifications that
// arrive, and writes custom events to the log under the tag "GetSocial".
package im.getsocial.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import im.getsocial.sdk.communities.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public final class GetSocial {
    private static final List<Runnable> initializeListeners = new ArrayList<>();
    private static boolean initialized = false;
    private static CurrentUser currentUser;
    private static Activity resumedActivity;

    private GetSocial() {
    }

    static void init(Application application) {
        currentUser = new CurrentUser();
        Notifications.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { resumedActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) resumedActivity = null;
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        List<Runnable> listeners;
        synchronized (GetSocial.class) {
            initialized = true;
            listeners = new ArrayList<>(initializeListeners);
            initializeListeners.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /** The activity that is in front, for the SDK's own screens; null when none is. */
    public static Activity getResumedActivity() {
        return resumedActivity;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** The listener runs once the SDK has started, at once if it already has. */
    public static void addOnInitializeListener(Runnable listener) {
        synchronized (GetSocial.class) {
            if (!initialized) {
                initializeListeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    public static CurrentUser getCurrentUser() {
        return currentUser;
    }
}
