// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** The reactions to an activity, of one kind when it is given. */
public final class ReactionsQuery {
    @Key("activityId") public String activityId;
    @Key("reaction") public String reaction;
}
