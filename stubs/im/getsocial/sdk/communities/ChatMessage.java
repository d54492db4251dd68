// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;
import java.util.UUID;

public final class ChatMessage {
    @Key("id") public final String id = UUID.randomUUID().toString();
    @Key("author") public final User author;
    @Key("text") public final String text;
    @Key("attachments") public final List<MediaAttachment> attachments;
    @Key("sentAt") public final long sentAt = System.currentTimeMillis() / 1000;

    public ChatMessage(User author, ChatMessageContent content) {
        this.author = author;
        this.text = content.text;
        this.attachments = content.attachments;
    }
}
