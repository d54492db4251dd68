// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.notifications.internal.model;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.notifications.NotificationContent;

public final class NotificationContentData {
    @Key("title") public String title;
    @Key("text") public String text;
    @Key("action") public Action action;
    @Key("badge") public NotificationContent.Badge badge;
}
