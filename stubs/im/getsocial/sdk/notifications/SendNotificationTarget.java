// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.json.serializer.Key;

public final class SendNotificationTarget {
    @Key("userIdList") public UserIdList userIdList;
}
