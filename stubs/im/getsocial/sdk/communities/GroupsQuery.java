// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** Groups whose title holds the search text. */
public final class GroupsQuery {
    @Key("search") public String search;
}
