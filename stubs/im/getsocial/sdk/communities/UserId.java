// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** A user by GetSocial id, or by their id at a provider when the provider is given. */
public final class UserId {
    @Key("id") public String id;
    @Key("provider") public String provider;
}
