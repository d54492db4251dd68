// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Objects;

/** Where an activity goes: a user's timeline, a group, a topic, or an activity (a comment). */
public final class PostActivityTarget {
    @Key("type") public CommunitiesEntityType type;
    @Key("id") public String id;

    public boolean matches(PostActivityTarget other) {
        return other != null && type == other.type && Objects.equals(id, other.id);
    }
}
