// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.internal.media.model;

public enum MediaType {
    IMAGE, VIDEO
}
