// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.json.serializer.Key;

/** A page of a chat's messages, oldest first. */
public final class ChatMessagesPagingQuery extends SimplePagingQuery {
    @Key("chatId") public ChatId chatId;
}
