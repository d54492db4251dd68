// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public final class InviteContent {
    @Key("subject") LocalizableText subject;
    @Key("text") LocalizableText text;
    @Key("linkParams") Map<String, Object> linkParams;

    public Map<String, Object> getLinkParams() {
        return linkParams;
    }
}
