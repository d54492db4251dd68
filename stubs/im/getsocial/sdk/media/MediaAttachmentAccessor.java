// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.media;

import android.util.Base64;

import im.getsocial.sdk.internal.media.model.MediaContent;
import im.getsocial.sdk.internal.media.model.MediaType;

public final class MediaAttachmentAccessor {
    private MediaAttachmentAccessor() {
    }

    /** The attachment's bytes of that type in base64, or null when it has none. */
    public static String getContent(MediaAttachment attachment, MediaType type) {
        MediaContent content = attachment.content;
        return content.type == type && content.bytes != null ? Base64.encodeToString(content.bytes, Base64.NO_WRAP) : null;
    }

    public static MediaAttachment toMediaAttachment(MediaContent content) {
        return new MediaAttachment(content);
    }
}
