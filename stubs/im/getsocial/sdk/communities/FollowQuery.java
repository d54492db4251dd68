// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

/** Entities of one type by their ids: user ids, group ids, topic ids or tags. */
public final class FollowQuery {
    @Key("entityType") public CommunitiesEntityType entityType;
    @Key("ids") public List<String> ids;
}
