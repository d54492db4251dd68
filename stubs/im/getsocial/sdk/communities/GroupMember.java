// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** A user with their membership of a group. */
public final class GroupMember extends User {
    @Key("membership") public final Membership membership;

    public GroupMember(User user, Membership membership) {
        super(user);
        this.membership = membership;
    }
}
