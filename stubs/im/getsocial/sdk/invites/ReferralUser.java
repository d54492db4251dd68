// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.invites;

import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

/** A user on the other side of a referral, with its event. */
public final class ReferralUser extends User {
    @Key("eventName") public final String eventName;
    @Key("eventData") public final Map<String, String> eventData;

    public ReferralUser(User user, String eventName, Map<String, String> eventData) {
        super(user);
        this.eventName = eventName;
        this.eventData = eventData;
    }
}
