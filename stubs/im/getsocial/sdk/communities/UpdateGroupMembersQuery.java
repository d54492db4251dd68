// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** A role or status left null stays. */
public final class UpdateGroupMembersQuery {
    @Key("groupId") public String groupId;
    @Key("userIdList") public UserIdList userIdList;
    @Key("role") public Role role;
    @Key("status") public MemberStatus status;
}
