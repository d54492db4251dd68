// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.media;

import im.getsocial.sdk.internal.media.model.MediaContent;
import im.getsocial.sdk.internal.media.model.MediaType;

/** An image or video attached to something; with no server to upload to, given bytes are kept as they are. */
public final class MediaAttachment {
    final MediaContent content;

    MediaAttachment(MediaContent content) {
        this.content = content;
    }

    public String getImageUrl() {
        return content.type == MediaType.IMAGE ? content.url : null;
    }

    public String getVideoUrl() {
        return content.type == MediaType.VIDEO ? content.url : null;
    }
}
