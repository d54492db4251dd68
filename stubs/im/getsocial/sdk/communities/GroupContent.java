// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

/** Fields left null stay as they are on update. */
public final class GroupContent {
    @Key("id") public String id;
    @Key("title") public String title;
    @Key("description") public String description;
    @Key("isPrivate") public Boolean isPrivate;
    @Key("permissions") public Map<CommunitiesAction, Role> permissions;
}
