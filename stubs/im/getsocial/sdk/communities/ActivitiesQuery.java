// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** The activities posted to the target; with none, all that aren't comments. */
public final class ActivitiesQuery {
    @Key("target") public PostActivityTarget target;
}
