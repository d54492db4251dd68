// Part of the in-process stand-in for the GetSocial SDK (see GetSocial.java): the notifications
// that have arrived, each with its status.
package im.getsocial.sdk;

import im.getsocial.sdk.notifications.NotificationsQuery;

import java.util.ArrayList;
import java.util.List;

public final class Notifications {
    /** One notification: {title, text, status}. */
    private static final List<String[]> received = new ArrayList<>();

    private Notifications() {
    }

    static synchronized void clear() {
        received.clear();
    }

    /** A notification arrives for the current user, unread. */
    public static synchronized void receive(String title, String text) {
        received.add(new String[] {title, text, "unread"});
    }

    /** The notifications that match the query; those that were unread are read from now on. */
    public static synchronized List<String> read(NotificationsQuery query) {
        List<String> shown = new ArrayList<>();
        for (String[] n : received) {
            if (query.matches(n[2])) {
                shown.add(n[0] + ": " + n[1]);
                if ("unread".equals(n[2])) n[2] = "read";
            }
        }
        return shown;
    }

    public static void getCount(NotificationsQuery query, Callback<Integer> onSuccess, FailureCallback onFailure) {
        if (!GetSocial.isInitialized()) {
            onFailure.onFailure(new GetSocialError("GetSocial is not initialized"));
            return;
        }
        int count = 0;
        synchronized (Notifications.class) {
            for (String[] n : received) {
                if (query.matches(n[2])) count++;
            }
        }
        onSuccess.onSuccess(count);
    }
}
