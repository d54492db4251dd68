// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Group {
    @Key("id") public final String id;
    @Key("title") public String title;
    @Key("description") public String description;
    @Key("isPrivate") public boolean isPrivate;
    @Key("permissions") public final Map<CommunitiesAction, Role> permissions = new HashMap<>();
    /** By user id. */
    public final Map<String, Membership> members = new LinkedHashMap<>();

    // Filled in for the user who reads it.
    @Key("membersCount") public int membersCount;
    @Key("membership") public Membership membership;

    public Group(String id) {
        this.id = id;
    }
}
