// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** Activities, users and groups whose text, name or title holds the text. */
public final class SearchQuery {
    @Key("text") public String text;
}
