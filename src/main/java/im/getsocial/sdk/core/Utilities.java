/*
 * Static helpers used across the SDK for SHA-1 hashing, Base64 image encoding, size-limited bitmap
 * decoding, loading bundled or asset files and fonts, JSON-to-map conversion, text styling and URL
 * encoding. The bitmap decoders read bounds first and then decode with a power-of-two sample size
 * from sampleSize. readAll closes the stream it is given, and both getBitmapFromStream and
 * getTypefaceFromStream go through it, so callers must not reuse their stream afterwards.
 */
package im.getsocial.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.TextView;

import im.getsocial.sdk.core.configuration.TextStyle;
import im.getsocial.sdk.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    /**
     * Lowercase hexadecimal SHA-1 of the UTF-8 bytes, e.g. "abc" gives "a9993e36...".
     */
    public static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two hex digits, e.g. 10 gives "0a" and -1 gives "ff", so
            // the result is always 40 characters.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }

    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bytes);
        // NO_WRAP yields one line with no newline characters, fit for a JSON string or URL value.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes the image file at about the requested size. With atLeast the result stays at least that
     * big, so it can be cropped to it; otherwise it fits within it. Null when the file is unreadable.
     */
    public static Bitmap getBitmapFromPath(String path, int reqWidth, int reqHeight, boolean atLeast) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, with no pixels allocated, so the sample size
        // can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight, atLeast);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A size below 1 leaves the image at its own size.
     */
    public static Bitmap getBitmapFromStream(InputStream inputStream, int reqWidth, int reqHeight) {
        try {
            byte[] data = readAll(inputStream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options, reqWidth, reqHeight, true);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            Log.e(e, "Could not read the image");
            return null;
        }
    }

    /**
     * Returns a power of two. With atLeast, halving continues while both sides would stay at or
     * above the request: 4000x3000 for 500x500 gives 4, i.e. 1000x750. Without it, halving
     * continues while either side exceeds the request: the same input gives 8, i.e. 500x375. An
     * unreadable source reports a negative size, so the loop stops at once and returns 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean atLeast) {
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (atLeast ? options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight
                    : options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // The pixel memory in bytes, e.g. 40000 for a 100x100 bitmap at four bytes per pixel.
        return bitmap.getByteCount();
    }

    /**
     * Without a base path the file is one that the SDK bundles (a Java resource beside this class);
     * with one, it is the app's asset at basePath + path. Null when there is no such file.
     */
    public static InputStream getFileInputStream(String path, String basePath) {
        if (basePath == null) {
            // Class.getResourceAsStream resolves a path without a leading slash relative to this
            // class's package and returns null when it is absent.
            return Utilities.class.getResourceAsStream(path);
        }
        try {
            // The two parts are joined directly, so basePath needs its own trailing separator:
            // "ui/" and "icon.png" give "ui/icon.png".
            return GetSocial.getApplicationContext().getAssets().open(basePath + path);
        } catch (IOException e) {
            Log.w("Asset not found: %s", basePath + path);
            return null;
        }
    }

    /**
     * Android reads fonts from files only, so the stream is copied to the cache directory first.
     */
    public static Typeface getTypefaceFromStream(InputStream inputStream) {
        try {
            File file = File.createTempFile("font", ".ttf", GetSocial.getApplicationContext().getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(readAll(inputStream));
            }
            Typeface typeface = Typeface.createFromFile(file);
            // The temporary file is removed once the typeface has been created from it.
            file.delete();
            return typeface;
        } catch (IOException | RuntimeException e) {
            Log.e(e, "Could not load the font");
            return null;
        }
    }

    public static Map<String, String> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys come from the object itself, so each is present; a JSONException from getString
            // passes to the caller.
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }

    public static JSONObject mapToJsonObject(Map<String, String> map) {
        return new JSONObject(map);
    }

    /**
     * A null style leaves the view as it is.
     */
    public static void setTextStyle(TextView textView, TextStyle textStyle) {
        if (textStyle == null) {
            return;
        }
        if (textStyle.getTypeface() != null) {
            textView.setTypeface(textStyle.getTypeface());
        }
        // The style's size is applied as raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.getTextSizeInPoints());
        textView.setTextColor(textStyle.getTextColor());
        if (textStyle.getStrokeColor() != 0) {
            // The shadow draws the stroke and is skipped for a zero colour; the radius is at least
            // 1 because a radius of 0 removes the shadow layer.
            textView.setShadowLayer(Math.max(1, textStyle.getStrokeSize()), textStyle.getStrokeXOffset(), textStyle.getStrokeYOffset(), textStyle.getStrokeColor());
        }
    }

    /**
     * Null gives "".
     */
    public static String urlEncode(String text) {
        try {
            // Form encoding in UTF-8, e.g. "a b&c" gives "a+b%26c".
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] readAll(InputStream inputStream) throws IOException {
        // The try-with-resources closes the caller's stream, on success and on failure.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1, keeping only the n bytes each read
            // filled.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
