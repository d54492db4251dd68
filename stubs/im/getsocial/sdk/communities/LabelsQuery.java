// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** Labels that start with the search text. */
public final class LabelsQuery {
    @Key("search") public String search;
}
