// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GetSocialActivity {
    @Key("id") public final String id = UUID.randomUUID().toString();
    @Key("source") public final PostActivityTarget source;
    @Key("text") public String text;
    @Key("attachments") public List<MediaAttachment> attachments;
    @Key("labels") public List<String> labels;
    /** Option id to text. */
    @Key("poll") public Map<String, String> poll;
    @Key("createdAt") public final long createdAt = System.currentTimeMillis() / 1000;
    public final String authorId;
    /** Reactions and votes by user id. */
    public final Map<String, Set<String>> reactions = new HashMap<>();
    public final Map<String, Set<String>> votes = new HashMap<>();

    // Filled in for the user who reads it.
    @Key("author") public User author;
    @Key("reactionsCount") public Map<String, Integer> reactionsCount;
    @Key("myReactions") public Set<String> myReactions;
    @Key("votesCount") public Map<String, Integer> votesCount;
    @Key("myVotes") public Set<String> myVotes;
    @Key("commentsCount") public int commentsCount;
    @Key("bookmarked") public boolean bookmarked;

    public GetSocialActivity(String authorId, PostActivityTarget source) {
        this.authorId = authorId;
        this.source = source;
    }
}
