// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see
// im/getsocial/sdk/GetSocial.java). The notification center: a dialog over the resumed activity that lists the
// notifications of its query; a click on one is handed to Notifications.click.
package im.getsocial.sdk.ui.pushnotifications;

import android.app.Activity;
import android.app.AlertDialog;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.ui.ViewStateListener;

import java.util.List;

public final class NotificationCenterViewBuilder {
    private final NotificationsQuery query;
    private ViewStateListener listener;

    private NotificationCenterViewBuilder(NotificationsQuery query) {
        this.query = query;
    }

    public static NotificationCenterViewBuilder create(NotificationsQuery query) {
        return new NotificationCenterViewBuilder(query);
    }

    public NotificationCenterViewBuilder setViewStateListener(ViewStateListener listener) {
        this.listener = listener;
        return this;
    }

    /** Returns false when no activity is in front to show it over. */
    public boolean show() {
        Activity activity = GetSocial.getResumedActivity();
        if (activity == null) {
            return false;
        }
        List<Notification> items = Notifications.read(query);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle("Notifications")
                .setPositiveButton(android.R.string.ok, null);
        if (items.isEmpty()) {
            dialog.setMessage("No notifications");
        } else {
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = items.get(i).title + ": " + items.get(i).text;
            }
            dialog.setItems(labels, (d, which) -> Notifications.click(items.get(which)));
        }
        AlertDialog shown = dialog.create();
        if (listener != null) {
            shown.setOnShowListener(d -> listener.onOpen());
            shown.setOnDismissListener(d -> listener.onClose());
        }
        shown.show();
        return true;
    }
}
