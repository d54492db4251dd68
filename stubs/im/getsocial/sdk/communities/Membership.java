// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class Membership {
    @Key("role") public Role role;
    @Key("status") public MemberStatus status;

    public Membership(Role role, MemberStatus status) {
        this.role = role;
        this.status = status;
    }
}
