// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** The members of a group, narrowed by role and status when they are given. */
public final class MembersQuery {
    @Key("groupId") public String groupId;
    @Key("role") public Role role;
    @Key("status") public MemberStatus status;
}
