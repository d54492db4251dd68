// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.api.json.entities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public final class UserUpdateEntity {
    @Key("displayName") public String displayName;
    @Key("avatarUrl") public String avatarUrl;
    @Key("publicProperties") public Map<String, String> publicProperties;
    @Key("privateProperties") public Map<String, String> privateProperties;
}
