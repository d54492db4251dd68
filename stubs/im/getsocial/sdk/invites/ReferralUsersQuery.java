// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

/** The referrals of one event, or of all when none is given. */
public final class ReferralUsersQuery {
    @Key("eventName") public String eventName;
}
