// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** The votes on an activity's poll, for one option when it is given. */
public final class VotesQuery {
    @Key("activityId") public String activityId;
    @Key("pollOptionId") public String pollOptionId;
}
