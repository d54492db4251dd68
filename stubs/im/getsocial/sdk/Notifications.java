// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see GetSocial.java).
// The notifications of each user, in the order they arrived, each with its status. A notification that arrives
// for the current user while push notifications are enabled reaches the received listener.
package im.getsocial.sdk;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationContent;
import im.getsocial.sdk.notifications.NotificationContext;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.notifications.SendNotificationTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Notifications {
    public interface OnTokenReceivedListener {
        void onTokenReceived(String deviceToken);
    }

    public interface OnNotificationReceivedListener {
        void onNotificationReceived(Notification notification);
    }

    public interface OnNotificationClickedListener {
        void onNotificationClicked(Notification notification, NotificationContext context);
    }

    private static final List<String> STATUSES = Arrays.asList("unread", "read", "consumed", "ignored");
    /** By user id. */
    private static final Map<String, List<Notification>> received = new HashMap<>();
    private static boolean pushEnabled = true;
    private static String token;
    private static OnTokenReceivedListener tokenListener;
    private static OnNotificationReceivedListener receivedListener;
    private static OnNotificationClickedListener clickedListener;

    private Notifications() {
    }

    static synchronized void clear() {
        received.clear();
        pushEnabled = true;
        token = null;
        tokenListener = null;
        receivedListener = null;
        clickedListener = null;
    }

    /** A notification arrives for the current user, unread. */
    public static void receive(String title, String text) {
        deliver(GetSocial.getCurrentUser(), new Notification(title, text, null, null));
    }

    private static void deliver(CurrentUser to, Notification notification) {
        OnNotificationReceivedListener listener;
        synchronized (Notifications.class) {
            received.computeIfAbsent(to.getId(), id -> new ArrayList<>()).add(notification);
            listener = to == GetSocial.getCurrentUser() && pushEnabled ? receivedListener : null;
        }
        if (listener != null) listener.onNotificationReceived(notification);
    }

    private static synchronized List<Notification> matching(NotificationsQuery query) {
        List<Notification> found = new ArrayList<>();
        CurrentUser user = GetSocial.getCurrentUser();
        for (Notification n : received.getOrDefault(user == null ? "" : user.getId(), Collections.emptyList())) {
            if (query.matches(n.status)) found.add(n);
        }
        return found;
    }

    /** The current user's notifications that match the query; those that were unread are read from now on. */
    public static synchronized List<Notification> read(NotificationsQuery query) {
        List<Notification> shown = matching(query);
        for (Notification n : shown) {
            if ("unread".equals(n.status)) n.status = "read";
        }
        return shown;
    }

    /** The user clicked the notification: the listener hears of it, else its action runs. */
    public static void click(Notification notification) {
        OnNotificationClickedListener listener;
        synchronized (Notifications.class) {
            listener = clickedListener;
        }
        if (listener != null) {
            listener.onNotificationClicked(notification, new NotificationContext());
        } else {
            GetSocial.handle(notification.action);
        }
    }

    public static void getCount(NotificationsQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> matching(query).size());
    }

    public static void get(PagingQuery<NotificationsQuery> query, Callback<PagingResult<Notification>> onSuccess,
            FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> query.page(matching(query.query)));
    }

    /** Every id must name a notification of the current user; then all of them take the status. */
    public static void setStatus(String status, List<String> ids, CompletionCallback onSuccess, FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> {
            if (!STATUSES.contains(status)) throw new IllegalArgumentException("Unknown status " + status);
            synchronized (Notifications.class) {
                List<Notification> changed = new ArrayList<>();
                for (String id : ids) {
                    Notification found = null;
                    for (Notification n : matching(NotificationsQuery.withAllStatuses())) {
                        if (n.id.equals(id)) found = n;
                    }
                    if (found == null) throw new IllegalArgumentException("No notification " + id);
                    changed.add(found);
                }
                for (Notification n : changed) {
                    n.status = status;
                }
            }
        });
    }

    public static void setPushNotificationsEnabled(boolean enabled, CompletionCallback onSuccess, FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> {
            synchronized (Notifications.class) {
                pushEnabled = enabled;
            }
        });
    }

    public static void arePushNotificationsEnabled(Callback<Boolean> onSuccess, FailureCallback onFailure) {
        Calls.answer(onSuccess, onFailure, () -> {
            synchronized (Notifications.class) {
                return pushEnabled;
            }
        });
    }

    /** Each user of the target gets the notification. */
    public static void send(NotificationContent content, SendNotificationTarget target, CompletionCallback onSuccess,
            FailureCallback onFailure) {
        Calls.complete(onSuccess, onFailure, () -> {
            List<CurrentUser> to;
            synchronized (Communities.class) {
                to = Communities.users(target.userIdList);
            }
            for (CurrentUser user : to) {
                deliver(user, new Notification(content));
            }
        });
    }

    /** This device's push token, made once, reaches the token listener. */
    public static void registerDevice() {
        OnTokenReceivedListener listener;
        String deviceToken;
        synchronized (Notifications.class) {
            // The token is a random UUID, made once and kept until clear, whereas the real SDK
            // gets the device's token from the platform's push service.
            if (token == null) token = UUID.randomUUID().toString();
            listener = tokenListener;
            deviceToken = token;
        }
        if (listener != null) listener.onTokenReceived(deviceToken);
    }

    public static synchronized void setOnTokenReceivedListener(OnTokenReceivedListener listener) {
        tokenListener = listener;
    }

    public static synchronized void setOnNotificationReceivedListener(OnNotificationReceivedListener listener) {
        receivedListener = listener;
    }

    public static synchronized void setOnNotificationClickedListener(OnNotificationClickedListener listener) {
        clickedListener = listener;
    }
}
