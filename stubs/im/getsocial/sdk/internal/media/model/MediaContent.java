// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.internal.media.model;

/** An image or a video, given as its bytes or by URL. */
public final class MediaContent {
    public final MediaType type;
    public final byte[] bytes;
    public final String url;

    private MediaContent(MediaType type, byte[] bytes, String url) {
        this.type = type;
        this.bytes = bytes;
        this.url = url;
    }

    public static MediaContent imageFromBytes(byte[] bytes) { return new MediaContent(MediaType.IMAGE, bytes, null); }
    public static MediaContent videoFromBytes(byte[] bytes) { return new MediaContent(MediaType.VIDEO, bytes, null); }
    public static MediaContent imageFromUrl(String url) { return new MediaContent(MediaType.IMAGE, null, url); }
    public static MediaContent videoFromUrl(String url) { return new MediaContent(MediaType.VIDEO, null, url); }
}
