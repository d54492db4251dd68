// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/** A chat by its id, or the chat with a user. */
public final class ChatId {
    @Key("id") public String id;
    @Key("userId") public UserId userId;
}
