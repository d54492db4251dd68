// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.notifications.internal.model.NotificationContentData;

public final class NotificationContentAccessor {
    private NotificationContentAccessor() {
    }

    public static NotificationContent toNotificationContent(NotificationContentData data) {
        if (data == null) return null;
        NotificationContent content = new NotificationContent();
        content.title = data.title;
        content.text = data.text;
        content.action = data.action;
        content.badge = data.badge;
        return content;
    }
}
