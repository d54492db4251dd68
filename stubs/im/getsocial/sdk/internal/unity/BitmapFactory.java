// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.internal.unity;

import android.graphics.Bitmap;
import android.util.Base64;

public final class BitmapFactory {
    private BitmapFactory() {
    }

    /** The image that the base64 text encodes, or null when it holds none. */
    public static Bitmap decodeBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
