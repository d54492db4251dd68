// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;
import java.util.Map;

/** A poll maps option ids to their texts. */
public final class ActivityContent {
    @Key("text") public String text;
    @Key("attachments") public List<MediaAttachment> attachments;
    @Key("labels") public List<String> labels;
    @Key("poll") public Map<String, String> poll;
}
