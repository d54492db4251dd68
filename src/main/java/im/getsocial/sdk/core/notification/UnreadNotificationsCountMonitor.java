/*
 * A single count monitor for unread notifications; NumberMonitor hands changes to callListeners,
 * which gives the new count to each listener.
 */
package im.getsocial.sdk.core.notification;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.util.NumberMonitor;

import java.util.ArrayList;

/**
 * The number of unread notifications, as the last push told it.
 */
public class UnreadNotificationsCountMonitor extends NumberMonitor<GetSocial.OnUnreadNotificationsCountChangedListener> {
    private static final UnreadNotificationsCountMonitor instance = new UnreadNotificationsCountMonitor();

    public static UnreadNotificationsCountMonitor getInstance() {
        return instance;
    }

    @Override
    protected void callListeners(ArrayList<GetSocial.OnUnreadNotificationsCountChangedListener> listeners, int number) {
        for (GetSocial.OnUnreadNotificationsCountChangedListener listener : listeners) {
            listener.onUnreadNotificationsCountChanged(number);
        }
    }
}
