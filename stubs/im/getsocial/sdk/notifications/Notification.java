// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.json.serializer.Key;

import java.util.UUID;

public final class Notification {
    @Key("id") public final String id = UUID.randomUUID().toString();
    @Key("title") public final String title;
    @Key("text") public final String text;
    /** "unread", "read", "consumed" or "ignored". */
    @Key("status") public String status = "unread";
    @Key("action") public final Action action;
    @Key("badge") public final NotificationContent.Badge badge;

    public Notification(String title, String text, Action action, NotificationContent.Badge badge) {
        this.title = title;
        this.text = text;
        this.action = action;
        this.badge = badge;
    }

    /** A notification needs a text. */
    public Notification(NotificationContent content) {
        this(content.title, content.text, content.action, content.badge);
        if (text == null || text.isEmpty()) throw new IllegalArgumentException("A notification needs a text");
    }
}
