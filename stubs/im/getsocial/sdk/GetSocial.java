// Stand-in for the GetSocial SDK, whose server can't be had here: a small in-process replacement that keeps
// what the server would hold in memory. It starts itself when the app starts (GetSocialInitProvider, as the
// SDK would from the app's configuration) with a new anonymous user, and keeps every user that this install
// has known, with identities and properties, their notifications, activities, groups, chats, friends and
// follows (Communities), invite links and referrals (Invites) and promo codes; custom events go to the log
// under the tag "GetSocial".
package im.getsocial.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.UserIdList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class GetSocial {
    private static final List<Runnable> initializeListeners = new ArrayList<>();
    private static final Map<String, Callback<CurrentUser>> userChangedListeners = new LinkedHashMap<>();
    /** Every user that this install has known, as the server would hold them. */
    private static final List<CurrentUser> users = new ArrayList<>();
    private static boolean initialized = false;
    private static CurrentUser currentUser;
    private static Activity resumedActivity;
    private static Application application;
    private static String language;

    private GetSocial() {
    }

    /** The app starts: nothing of an earlier process is held. */
    static void init(Application app) {
        synchronized (GetSocial.class) {
            application = app;
            initialized = false;
            currentUser = null;
            language = null;
            users.clear();
            userChangedListeners.clear();
        }
        Notifications.clear();
        Communities.clear();
        Invites.clear();
        PromoCodes.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
                Invites.referralFrom(activity);
            }
            @Override public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) resumedActivity = null;
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        start();
    }

    /** Starts the SDK with a new anonymous user, unless it has started. */
    private static void start() {
        List<Runnable> listeners;
        synchronized (GetSocial.class) {
            if (initialized) return;
            initialized = true;
            listeners = new ArrayList<>(initializeListeners);
            initializeListeners.clear();
        }
        setUser(new CurrentUser());
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /** The app id names the app on the server, which isn't here; the SDK starts if it hasn't. */
    public static void init(String appId) {
        start();
    }

    /** Starts the SDK, then makes the user who holds the identity the current one. */
    public static void init(Identity identity, CompletionCallback onSuccess, FailureCallback onFailure) {
        start();
        switchUser(identity, onSuccess, onFailure);
    }

    /** The user who holds the identity becomes the current one; an identity no one holds makes a new user. */
    public static void switchUser(Identity identity, CompletionCallback onSuccess, FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> {
            CurrentUser user = userWithIdentity(identity.providerId, identity.providerUserId);
            setUser(user != null ? user : CurrentUser.withIdentity(identity));
        });
    }

    /** A new anonymous user becomes the current one. */
    public static void resetUser(CompletionCallback onSuccess, FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> setUser(new CurrentUser()));
    }

    /** Forgets the current user and stops the SDK until the next init. */
    public static void reset(CompletionCallback onSuccess, FailureCallback onFailure) {
        synchronized (GetSocial.class) {
            initialized = false;
            currentUser = null;
        }
        onSuccess.onSuccess();
    }

    private static void setUser(CurrentUser user) {
        List<Callback<CurrentUser>> listeners;
        synchronized (GetSocial.class) {
            if (!users.contains(user)) users.add(user);
            currentUser = user;
            listeners = new ArrayList<>(userChangedListeners.values());
        }
        for (Callback<CurrentUser> listener : listeners) {
            listener.onSuccess(user);
        }
    }

    /** The known user who holds the identity, or null. */
    public static synchronized CurrentUser userWithIdentity(String providerId, String providerUserId) {
        for (CurrentUser user : users) {
            if (user.hasIdentity(providerId, providerUserId)) return user;
        }
        return null;
    }

    static synchronized List<CurrentUser> allUsers() {
        return new ArrayList<>(users);
    }

    static synchronized CurrentUser user(String id) {
        for (CurrentUser user : users) {
            if (user.getId().equals(id)) return user;
        }
        return null;
    }

    /** The listener hears of each new current user; the id that it returns removes it. */
    public static synchronized String addOnCurrentUserChangedListener(Callback<CurrentUser> listener) {
        String id = UUID.randomUUID().toString();
        userChangedListeners.put(id, listener);
        return id;
    }

    public static synchronized boolean removeOnUserChangedListener(String id) {
        return userChangedListeners.remove(id) != null;
    }

    /** Takes an ISO 639 language code; any other leaves the language as it was. */
    public static synchronized boolean setLanguage(String code) {
        if (code == null || !Arrays.asList(Locale.getISOLanguages()).contains(code)) return false;
        language = code;
        return true;
    }

    /** The language set last, else the device's. */
    public static synchronized String getLanguage() {
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    /** Runs the action: "open_url" opens data.url over the activity in front, "add_friend" befriends data.user_id. */
    public static boolean handle(Action action) {
        if (action == null || action.type == null || action.data == null) return false;
        switch (action.type) {
            case "open_url": {
                Activity activity = resumedActivity;
                String url = action.data.get("url");
                if (activity == null || url == null) return false;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            case "add_friend": {
                boolean[] done = {false};
                Communities.addFriends(UserIdList.create(action.data.get("user_id")), count -> done[0] = true, e -> {});
                return done[0];
            }
            default:
                return false;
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

    public static synchronized CurrentUser getCurrentUser() {
        return currentUser;
    }

    public static final class Device {
        private Device() {
        }

        /** Made once for this install and kept in its preferences. */
        public static synchronized String getIdentifier() {
            SharedPreferences preferences = application.getSharedPreferences("getsocial", Context.MODE_PRIVATE);
            String id = preferences.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("device_id", id).apply();
            }
            return id;
        }

        /** Test devices are listed on the dashboard, which isn't here: a debuggable build counts as one. */
        public static boolean isTestDevice() {
            return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
}
