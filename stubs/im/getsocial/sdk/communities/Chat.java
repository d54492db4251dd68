// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.ArrayList;
import java.util.List;

/** A chat between two users; its id is made of theirs. */
public final class Chat {
    @Key("id") public final String id;
    public final List<String> memberIds;
    public final List<ChatMessage> messages = new ArrayList<>();

    // Filled in for the user who reads it.
    @Key("otherMember") public User otherMember;
    @Key("lastMessage") public ChatMessage lastMessage;

    public Chat(String id, List<String> memberIds) {
        this.id = id;
        this.memberIds = memberIds;
    }
}
