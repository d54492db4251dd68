// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

/** What an invite link carries: who made it and its parameters. */
public final class ReferralData {
    @Key("token") public final String token;
    @Key("referrerUserId") public final String referrerUserId;
    @Key("linkParams") public final Map<String, Object> linkParams;

    public ReferralData(String token, String referrerUserId, Map<String, Object> linkParams) {
        this.token = token;
        this.referrerUserId = referrerUserId;
        this.linkParams = linkParams;
    }
}
