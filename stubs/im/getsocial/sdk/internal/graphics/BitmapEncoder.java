// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.internal.graphics;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapEncoder {
    private BitmapEncoder() {
    }

    /** The bitmap as PNG. */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
