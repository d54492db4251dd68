// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.actions;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

/** What to do, by type, with its data; GetSocial.handle runs it. */
public final class Action {
    @Key("type") public String type;
    @Key("data") public Map<String, String> data;
}
