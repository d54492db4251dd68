// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Arrays;
import java.util.List;

/** Users by GetSocial id, or by their ids at a provider when the provider is given. */
public final class UserIdList {
    @Key("ids") public List<String> ids;
    @Key("provider") public String provider;

    public static UserIdList create(String... ids) {
        UserIdList list = new UserIdList();
        list.ids = Arrays.asList(ids);
        return list;
    }
}
