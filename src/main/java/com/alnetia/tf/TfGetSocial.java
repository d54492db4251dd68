/*
 * Connects the GetSocial SDK to native code: static entry points start SDK work, and results come
 * back through native callback methods. User edits go through a shared UserUpdate, so calls must
 * follow a set order: StartUserUpdate creates it, the update methods fill it and EndUserUpdate
 * sends it. Custom event parameters collect in a shared map until trackCustomEvent sends and
 * clears them. The component lifecycle hooks do nothing.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.graphics.Bitmap;

import im.getsocial.sdk.Analytics;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.UserUpdate;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.ui.ViewStateListener;
import im.getsocial.sdk.ui.pushnotifications.NotificationCenterViewBuilder;

import java.util.HashMap;
import java.util.Map;

public class TfGetSocial implements TfComponent {

    private final static String TAG = "TfGetSocial";
    /**
     * Set by each constructor call, so it holds the most recently created instance.
     */
    static TfGetSocial instance_;
    /**
     * Created on first use by setCustomEventParams or trackCustomEvent and then reused; a repeated
     * key overwrites its earlier value.
     */
    private static Map<String, String> customEventParams;
    /**
     * Null until StartUserUpdate runs, and null again after EndUserUpdate's success or failure
     * callback. The update methods use it directly, so calling them while it is null throws
     * NullPointerException.
     */
    private static UserUpdate currentUserUpdate;

    public TfGetSocial() {
        instance_ = this;
    }

    // ------------------------------------------------------ //
    // TfGetSocial                                            //
    // ------------------------------------------------------ //
    public static boolean IsInitialized() {

        return GetSocial.isInitialized();
    }

    public static void NotifyOnInitialized() {

        GetSocial.addOnInitializeListener(new Runnable() {
            @Override
            public void run() {
                NotifyWhenInitialized();
            }
        });
    }

    public static void NotifyOnCount() {

        // Counts only notifications with status unread and passes the number to NotifyWithCount.
        // The failure handler is empty, so a failed query triggers no native callback.
        Notifications.getCount(NotificationsQuery.withStatuses("unread"), TfGetSocial::NotifyWithCount, e -> {
        });
    }

    public static void ShowNotificationCenter() {
        // Builds and shows the notification center on the main activity's UI thread. Its query
        // includes every status, unlike the unread-only count.
        TfActivity.main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NotificationCenterViewBuilder.create(NotificationsQuery.withAllStatuses()).setViewStateListener(new ViewStateListener() {
                    @Override
                    public void onOpen() {
                        NotifyOnNotificationCenterOpen();
                    }

                    @Override
                    public void onClose() {
                        NotifyOnNotificationCenterClosed();
                    }
                }).show();
            }
        });
    }

    public static void StartUserUpdate() {

        currentUserUpdate = new UserUpdate();
    }

    public static void EndUserUpdate() {

        // Sends the collected edits, then clears the field on either outcome, so each batch needs
        // a fresh StartUserUpdate. Example: StartUserUpdate, updateDisplayName("Player"),
        // EndUserUpdate ends in NotifyOnUserUpdateSuccess, or in NotifyOnUserUpdateFailed with the
        // error message.
        GetSocial.getCurrentUser().updateDetails(currentUserUpdate, () -> {
            NotifyOnUserUpdateSuccess();
            currentUserUpdate = null;
        }, e -> {
            NotifyOnUserUpdateFailed(e.getMessage());
            currentUserUpdate = null;
        });
    }

    public static void updateDisplayName(String displayName) {
        currentUserUpdate.updateDisplayName(displayName);
    }

    public static void updateAvatar(Bitmap avatar) {
    }

    public static void updateAvatarUrl(String avatarUrl) {
        currentUserUpdate.updateAvatarUrl(avatarUrl);
    }

    public static void setPublicProperty(String key, String value) {
        currentUserUpdate.setPublicProperty(key, value);
    }

    public static void removePublicProperty(String key) {
        currentUserUpdate.removePublicProperty(key);
    }

    /**
     * The increment and decrement methods take double amounts and add them to the pending update,
     * which is not sent before EndUserUpdate.
     */
    public static void incrementPublicProperty(String key, double value) {
        currentUserUpdate.incrementPublicProperty(key, value);
    }

    public static void decrementPublicProperty(String key, double value) {
        currentUserUpdate.decrementPublicProperty(key, value);
    }

    public static void incrementPrivateProperty(String key, double value) {
        currentUserUpdate.incrementPrivateProperty(key, value);
    }

    public static void decrementPrivateProperty(String key, double value) {
        currentUserUpdate.decrementPrivateProperty(key, value);
    }

    public static void setPrivateProperty(String key, String value) {
        currentUserUpdate.setPrivateProperty(key, value);
    }

    public static void removePrivateProperty(String key) {
        currentUserUpdate.removePrivateProperty(key);
    }

    public static void setCustomIdentity(String providerId, String id, String token) {

        // A conflict is reported without the conflicting user. A failure goes to
        // NotifyOnUserIdentityFailed with the error message.
        GetSocial.getCurrentUser().addIdentity(Identity.custom(providerId, id, token),
                () -> NotifyOnUserIdentitySuccess(),
                (conflictUser) -> NotifyOnUserIdentityConflict(),
                (e) -> NotifyOnUserIdentityFailed(e.getMessage()));
    }

    public static void setCustomEventParams(String key, String value) {
        if (customEventParams == null) {
            customEventParams = new HashMap<>();
        }

        customEventParams.put(key, value);
    }

    /**
     * Sends the collected parameters with this event, then clears them, so they apply to one event
     * only. Example: setCustomEventParams("level", "3") then trackCustomEvent("win") sends
     * {level=3}; a following trackCustomEvent("lose") sends an empty map.
     */
    public static void trackCustomEvent(String eventId) {
        if (customEventParams == null) {
            customEventParams = new HashMap<>();
        }

        Analytics.trackCustomEvent(eventId, customEventParams);
        customEventParams.clear();
    }

    // =============
    // = Callbacks =
    // =============
    public static native void NotifyWhenInitialized();

    /**
     * These callbacks are declared native, so calling one before its native implementation is
     * loaded or registered throws UnsatisfiedLinkError.
     */
    public static native void NotifyWithCount(int count);

    public static native void NotifyOnNotificationCenterOpen();

    public static native void NotifyOnNotificationCenterClosed();

    public static native void NotifyOnUserUpdateSuccess();

    public static native void NotifyOnUserUpdateFailed(String reason);

    public static native void NotifyOnUserIdentitySuccess();

    public static native void NotifyOnUserIdentityConflict();

    public static native void NotifyOnUserIdentityFailed(String reason);

    /**
     * The TfComponent lifecycle hooks are empty, so this component reacts to none of them.
     */
    @Override
    public void comOnStart(TfInfo inInfo) {
    }

    @Override
    public void comOnRestart(TfInfo inInfo) {
    }

    @Override
    public void comOnResume(TfInfo inInfo) {
    }

    @Override
    public void comOnPause(TfInfo inInfo) {
    }

    @Override
    public void comOnStop(TfInfo inInfo) {
    }

    @Override
    public void comOnDestroy(TfInfo inInfo) {
    }

    @Override
    public void comOnCreate(TfInfo inInfo) {
    }

    /**
     * Returns false for every request and result code.
     */
    @Override
    public boolean comHandleActivityResult(TfInfo inInfo, int inRequestCode, int inResultCode, Intent inIntent) {

        return false;
    }

}
