// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** The followers of one entity. */
public final class FollowersQuery {
    @Key("entityType") public CommunitiesEntityType entityType;
    @Key("id") public String id;
}
