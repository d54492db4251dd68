/*
 * Holds the SDK's UI styling configuration as a map from key to value, and turns stored values
 * into screen-ready colors, pixel sizes, insets, text styles, bitmaps and drawables. Writes go
 * through set() only between beginTransaction() and endTransaction(). The commit copies staged
 * values into the live map after attaching the current base design to every Dimension, TextStyle
 * and Insets. Reads through get() reload the defaults when the live map is null. Scaling is done
 * by the nested Scaler from a base design size and PPI, measured against the activity passed to
 * adjustToActivity(), which must run before any scaling call.
 */
package im.getsocial.sdk.core.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetExternalResource;
import im.getsocial.sdk.core.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {

    // base-design
    private static final String BASE_DESIGN = "base-design";
    /**
     * Key under which setBasePath stores the folder prefix used to resolve image paths and
     * typeface files.
     */
    private static final String ASSETS_BASE_PATH = "assets-base-path";
    private static final String LAYER_TYPE = "layer-type";

    /**
     * Live configuration; null means not yet loaded, which isInitialized reports and get() handles
     * by calling clear().
     */
    private Map<String, Object> storage;

    // used values which will be stored in the storage after endTransaction()
    private Map<String, Object> transactionStorage;

    /**
     * Decoded bitmaps keyed by configuration key, sized in kilobytes, so the limit set in
     * initCache is a kilobyte budget.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Only stored and returned through getLayerType; nothing here applies it to views.
     */
    private int layerType = View.LAYER_TYPE_NONE;

    private boolean inputTextSuggestonsEnabled = true;

    public Configuration() {
        initCache();
    }

    /**
     * Parses the bundled default.json, resolved with no base path, and hands it to
     * JsonConfigurationParser. A missing or unparsable file leaves the configuration untouched,
     * with the failure only logged.
     */
    private void applyDefaultConfiguration() {
        InputStream inputStream = Utilities.getFileInputStream("default.json", null);
        if (inputStream != null) {
            JSONObject defaultConfiguration = getJSONObjectFromInputStream(inputStream);
            if (defaultConfiguration != null) {
                JsonConfigurationParser.parse(defaultConfiguration);
            }
        }
    }

    /**
     * Drops both the live and the staged map, so any open transaction is discarded. It also evicts
     * every cached bitmap before asking the VM to collect the freed memory.
     */
    private void clearConfiguration() {
        storage = null;
        transactionStorage = null;

        memoryCache.evictAll();
        System.gc();
    }

    private BaseDesign getBaseDesign() {
        return (BaseDesign) get(BASE_DESIGN);
    }

    /**
     * Reads the whole stream line by line, rejoins the lines with newlines and parses the text as
     * one JSON object. Any read or parse error is logged and yields null, and the reader and
     * stream are closed in every case.
     */
    private static JSONObject getJSONObjectFromInputStream(InputStream inputStream) {
        if (inputStream != null) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            try {
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader
                        .readLine()) {
                    builder.append(line).append('\n');
                }
                return new JSONObject(builder.toString());
            } catch (Exception exception) {
                Log.e(exception, exception.getMessage());
            } finally {
                try {
                    bufferedReader.close();
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(e, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Budget example: a 256 MB heap gives 262144 KB, so the cache holds up to 32768 KB of bitmaps
     * before it evicts the least recently used.
     */
    private void initCache() {
        // get max available VM memory
        final int maxCacheSizeInKB = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Divide by 8
        final int cacheSize = maxCacheSizeInKB / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must be in the same unit, KB, as the constructor's maxSize, or the cache would
                // evict far too early or too late.
                return Utilities.getBitmapSize(bitmap) / 1024;
            }
        };
    }

    /**
     * Call this with the current activity before any dimension, inset or text size is scaled,
     * because Scaler keeps that activity's decor view and density in static fields.
     */
    public void adjustToActivity(Activity activity) {
        Scaler.adjustToActivity(activity);
    }

    /**
     * Starts staging writes. Nested transactions are rejected, so a second call cannot silently
     * discard staged values.
     */
    public void beginTransaction() {
        if (transactionStorage != null) {
            throw new IllegalStateException("beginTransaction() was called while in a transaction");
        }
        transactionStorage = new HashMap<String, Object>();
    }

    /**
     * Resets to the bundled defaults; an open transaction, if any, is lost.
     */
    public void clear() {
        clearConfiguration();
        applyDefaultConfiguration();
    }

    /**
     * Commits staged values. On the first commit the defaults are loaded first, so staged keys
     * override them. A base design must be staged now or already stored; otherwise this throws,
     * and the staged values stay pending.
     */
    public void endTransaction() {
        if (transactionStorage == null) {
            throw new IllegalStateException("endTransaction() was called while not in a transaction");
        }
        if (storage == null) {
            storage = new HashMap<String, Object>();
            // The staged map is parked and the field nulled while the defaults are parsed, so the
            // default load runs as if no transaction were open. The staged map is restored
            // afterwards.
            Map<String, Object> transactionStorageBkup = transactionStorage;
            transactionStorage = null;
            // load default configuration first
            applyDefaultConfiguration();
            transactionStorage = transactionStorageBkup;
        }
        // get configuration scaling params
        BaseDesign baseDesign = (BaseDesign) transactionStorage.get(BASE_DESIGN);
        if (baseDesign == null) {
            baseDesign = (BaseDesign) storage.get(BASE_DESIGN);
            if (baseDesign == null) {
                throw new IllegalStateException("endTransaction() was called without a prior call to setBaseDesign");
            }
        }
        // write transaction storage elements to current configuration set
        for (String key : transactionStorage.keySet()) {
            Object parsedValue = transactionStorage.get(key);
            // Dimensions, text styles and insets carry their own base design, so later scaling
            // does not depend on what the stored base design becomes after another commit.
            if (parsedValue instanceof Dimension) {
                Dimension dimensionValue = (Dimension) parsedValue;
                dimensionValue.baseDesign = baseDesign;
                // need to substitute values for window with baseDesign sizes
                if ((key.equals("window.width") || key.equals("window.height")) && dimensionValue.value >= 0
                        && dimensionValue.value <= 1) {
                    // For window.width and window.height, a value in [0, 1] is a fraction of the
                    // base design. With a 360-wide base design, window.width 0.5 becomes 180, and
                    // exactly 1 means the full base size rather than one unit.
                    float initialValueInRatio = dimensionValue.value;
                    dimensionValue.value = (key.equals("window.width") ? baseDesign.width : baseDesign.height)
                            * initialValueInRatio;
                }
            } else if (parsedValue instanceof TextStyle) {
                ((TextStyle) parsedValue).setBaseDesign(baseDesign);
            } else if (parsedValue instanceof Insets) {
                ((Insets) parsedValue).baseDesign = baseDesign;
                ((Insets) parsedValue).isPadding = isPaddings(key);
            }
            // Existing keys are overwritten; keys that were not staged keep their earlier values.
            storage.put(key, parsedValue);
        }
        // Closing the transaction makes later set() calls throw until beginTransaction() is called
        // again.
        transactionStorage = null;
    }

    /**
     * When nothing is loaded yet, this first resets to the defaults through clear(). It returns
     * null for unknown keys.
     */
    public Object get(String key) {
        if (storage == null) {
            clear();
        }
        return storage.get(key);
    }

    /**
     * A missing key means no animation; any other stored value is cast to Integer.
     */
    public int getAnimationStyle(String key) {
        Object value = get(key);
        return value == null ? GetSocial.ANIMATION_NONE : (Integer) value;
    }

    /**
     * A missing key falls back to 1.0, a square aspect.
     */
    public float getAspectRatio(String key) {
        Object value = get(key);
        return value == null ? 1.0f : (Float) value;
    }

    /**
     * These base design getters dereference the stored base design, so they need a committed
     * setBaseDesign.
     */
    public int getBaseDesignHeight() {
        return getBaseDesign().height;
    }

    public int getBaseDesignPPI() {
        return getBaseDesign().ppi;
    }

    public String getBaseDesignScaleMode() {
        return getBaseDesign().scaleMode;
    }

    public int getBaseDesignWidth() {
        return getBaseDesign().width;
    }

    /**
     * The -1 sizes are passed on to Utilities unchanged.
     */
    public Bitmap getBitmap(String key) {
        return getBitmap(key, -1, -1);
    }

    /**
     * Looks in the bitmap cache first. On a miss, the stored value decides the source: a
     * ResourceId is decoded from the current activity's resources, and a String is a file path
     * resolved against the assets base path. Anything else falls back to a bundled file named
     * after the key plus ".png". The requested size only affects decoding on a miss; a cached
     * bitmap is returned whatever size is asked for.
     */
    public Bitmap getBitmap(String key, int reqWidth, int reqHeight) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            Object value = get(key);
            if (value instanceof ResourceId) {
                bitmap = BitmapFactory.decodeResource(GetSocial.getController().getActivity().getResources(),
                        ((ResourceId) value).resourceId);
            } else if (value instanceof String) {
                String imagePath = (String) value;
                InputStream inputStream = Utilities.getFileInputStream(imagePath,
                        (String) get(ASSETS_BASE_PATH));
                if (inputStream != null) {
                    bitmap = Utilities.getBitmapFromStream(inputStream, reqWidth, reqHeight);
                }
            } else {
                // get bitmap from assets by default
                InputStream inputStream = Utilities.getFileInputStream(key + ".png", null);
                if (inputStream != null) {
                    bitmap = Utilities.getBitmapFromStream(inputStream, reqWidth, reqHeight);
                }
            }

            // Only real bitmaps are cached, so a missing image is retried on every call.
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }

            // if bitmap is still null return a 1x1 transparent dummy bitmap
            if (bitmap == null) {
                // A 1x1 fully transparent placeholder spares callers a null check; it is neither
                // cached nor shared.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                bitmap.setPixel(0, 0, 0);
            }
        }

        return bitmap;
    }

    /**
     * Non-Integer or missing values give 0, which is fully transparent.
     */
    public int getColor(String key) {
        Object value = get(key);
        return value != null && value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * Scales the stored design-space value to whole pixels; a missing key gives 0. The value must
     * have been committed through endTransaction, since scaling reads its attached base design.
     */
    public int getDimension(String key) {
        Dimension value = (Dimension) get(key);
        return value == null ? 0 : Scaler.scale(value);
    }

    public Drawable getDrawable(String key) {
        return getDrawable(key, -1, -1);
    }

    /**
     * A stored Integer becomes a solid color; otherwise the key goes through getBitmap. getBitmap
     * substitutes a placeholder rather than returning null, so the image branch normally applies.
     */
    public Drawable getDrawable(String key, int reqWidth, int reqHeight) {
        Object value = get(key);
        Drawable drawable;

        if (value instanceof Integer) {
            drawable = new ColorDrawable((Integer) value);
        } else {
            Bitmap bitmap = getBitmap(key, reqWidth, reqHeight);
            if (bitmap != null) {
                drawable = new BitmapDrawable(GetSocial.getApplicationContext().getResources(), bitmap);
            } else {
                drawable = new ColorDrawable(0);
            }
        }

        return drawable;
    }

    /**
     * Splits on a literal dot and accepts only keys of exactly two parts. "button.bg-color" gives
     * "bg-color", while "a.b.c" or a key without a dot gives "", which none of the is* checks
     * match.
     */
    protected String getElementSuffix(String key) {
        String[] keyParts = key.split(Pattern.quote("."));
        return keyParts.length == 2 ? keyParts[1] : "";
    }

    /**
     * A missing key reads as false.
     */
    public boolean getFlag(String key) {
        Object value = get(key);
        return value == null ? false : true == (Boolean) value;
    }

    /**
     * Kept in a plain field, outside the key map and its transactions.
     */
    public boolean getInputTextSuggestonsEnabled() {
        return inputTextSuggestonsEnabled;
    }

    /**
     * Always returns a new Rect, all zeros for a missing key. Text insets (isPadding) scale each
     * side as a Dimension of their stored base design. Image insets instead use the fixed
     * resizable-image reference of 1440x2560 at 640 PPI, taking only the scale mode from the base
     * design.
     */
    public Rect getInsets(String key) {
        Rect insets = new Rect(0, 0, 0, 0);
        Insets insetsValue = (Insets) get(key);
        if (insetsValue != null) {
            if (insetsValue.isPadding) {
                insets.left = Scaler.scale(new Dimension(insetsValue.value.left, insetsValue.baseDesign));
                insets.top = Scaler.scale(new Dimension(insetsValue.value.top, insetsValue.baseDesign));
                insets.right = Scaler.scale(new Dimension(insetsValue.value.right, insetsValue.baseDesign));
                insets.bottom = Scaler.scale(new Dimension(insetsValue.value.bottom, insetsValue.baseDesign));
            } else {
                insets.left = Scaler.scaleResizableImageHardcodedValue(insetsValue.baseDesign.scaleMode, insetsValue.value.left);
                insets.top = Scaler.scaleResizableImageHardcodedValue(insetsValue.baseDesign.scaleMode, insetsValue.value.top);
                insets.right = Scaler.scaleResizableImageHardcodedValue(insetsValue.baseDesign.scaleMode, insetsValue.value.right);
                insets.bottom = Scaler.scaleResizableImageHardcodedValue(insetsValue.baseDesign.scaleMode, insetsValue.value.bottom);
            }
        }
        return insets;
    }

    public int getLayerType() {
        return layerType;
    }

    public TextStyle getTextStyle(String key) {
        return (TextStyle) get(key);
    }

    /**
     * Resolves the font file against the assets base path and returns null when the file cannot be
     * opened.
     */
    protected Typeface getTypeface(String fileName) {
        String basePath = (String) get(ASSETS_BASE_PATH);
        InputStream inputStream = Utilities.getFileInputStream(fileName, basePath);
        return inputStream != null ? Utilities.getTypefaceFromStream(inputStream) : null;
    }

    /**
     * The is* predicates classify a key by its suffix only, so the part before the dot never
     * matters.
     */
    protected boolean isAnimationStyle(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("animation-style");
    }

    protected boolean isAspectRatio(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("aspect-ratio");
    }

    protected boolean isColor(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("bg-color") || referenceName.equals("tint-color") || referenceName
                .equals("bar-color") || referenceName.equals("hint-color") || referenceName
                .equals("border-color") || referenceName.equals("bg-color-normal") || referenceName
                .equals("bg-color-pressed") || referenceName.equals("bg-color-selected") || referenceName
                .equals("bg-color-even") || referenceName.equals("bg-color-odd") || referenceName
                .equals("bg-color-read") || referenceName.equals("bg-color-unread");
    }

    protected boolean isDimension(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("height") || referenceName.equals("width") || referenceName
                .equals("margin-top") || referenceName.equals("margin-bottom") || referenceName
                .equals("margin-left") || referenceName.equals("margin-right") || referenceName
                .equals("text-y-offset-normal") || referenceName.equals("text-y-offset-pressed") || referenceName
                .equals("radius") || referenceName.equals("border-radius") || referenceName.equals("border-size");
    }

    protected boolean isDrawable(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("bg-image") || referenceName.equals("bg-image-normal") || referenceName
                .equals("bg-image-selected") || referenceName.equals("bg-image-pressed") || referenceName
                .equals("default-image");
    }

    public boolean isInitialized() {
        return storage != null;
    }

    protected boolean isInsets(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("bg-image-insets") || referenceName.equals("bg-image-normal-insets") || referenceName
                .equals("bg-image-pressed-insets") || referenceName.equals("text-insets");
    }

    /**
     * Only text-insets counts as padding; endTransaction uses this to set Insets.isPadding.
     */
    protected boolean isPaddings(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("text-insets");
    }

    protected boolean isTextStyle(String key) {
        String referenceName = getElementSuffix(key);
        return referenceName.equals("text-style") || referenceName.equals("text-style-normal") || referenceName
                .equals("text-style-selected");
    }

    protected int scaleDimension(Dimension value) {
        return Scaler.scale(value);
    }

    /**
     * Scales a value given in a fixed 320x640, 160 PPI reference rather than the stored base
     * design, taking only the stored scale mode.
     */
    public int scaleHardcodedValue(float value) {
        return Scaler.scaleHardcodedValue(getBaseDesignScaleMode(), value);
    }

    /**
     * Works like scaleHardcodedValue, but against the 1440x2560, 640 PPI reference used for image
     * insets.
     */
    public int scaleResizableImageHardcodedValue(float value) {
        return Scaler.scaleResizableImageHardcodedValue(getBaseDesignScaleMode(), value);
    }

    protected float scaleTextSize(Dimension value) {
        return Scaler.scaleTextSize(value);
    }

    /**
     * Stages a value; get() does not see it until endTransaction().
     */
    public void set(String key, Object value) {
        if (transactionStorage == null) {
            throw new IllegalStateException(
                    "Can not modify configuration outside of a transaction, call beginTransaction() first");
        } else {
            transactionStorage.put(key, value);
        }
    }

    public void setAnimationStyle(String key, int value) {
        set(key, value);
    }


    public void setAspectRatio(String key, float value) {
        set(key, value);
    }

    /**
     * Each commit needs a base design, staged here or already stored, or endTransaction throws.
     */
    public void setBaseDesign(int width, int height, int ppi, String scaleMode) {
        set(BASE_DESIGN, new BaseDesign(width, height, ppi, scaleMode));
    }

    /**
     * Ensures a trailing slash so file names can be appended directly: "images" becomes "images/".
     */
    public void setBasePath(String value) {
        set(ASSETS_BASE_PATH, value.endsWith("/") ? value : value + "/");
    }

    public void setColor(String key, int value) {
        set(key, value);
    }

    /**
     * Values that URLUtil accepts as URLs are fetched asynchronously and applied in the success
     * callback, so the call returns before the new configuration exists. Anything else is opened
     * as a local file with an empty base path and applied at once. In both paths a read or parse
     * failure becomes a RuntimeException. The current configuration is cleared only after the new
     * JSON has parsed.
     */
    public void setConfiguration(String value) {
        boolean isValidUrl = URLUtil.isValidUrl(value);
        if (isValidUrl) {
            final String url = new String(value);
            GetExternalResource fileOperation = new GetExternalResource(Communication.Method.GET, url, null);
            fileOperation.setObserver(new OperationObserver(true) {

                @Override
                protected void onFailure(OperationBase op) {
                    // Thrown from the observer callback, not back to the caller of
                    // setConfiguration.
                    throw new RuntimeException(String.format("loading configuration file failed, file = %s", url));
                }

                @Override
                protected void onSuccess(OperationBase op) {
                    GetExternalResource fileOperation = (GetExternalResource) op;
                    byte[] fileContent = fileOperation.getResponseBody();
                    try {
                        // new String(byte[]) decodes with the platform default charset.
                        JSONObject configData = new JSONObject(new String(fileContent));
                        clearConfiguration();
                        JsonConfigurationParser.parse(configData);
                    } catch (JSONException e) {
                        throw new RuntimeException(String.format("loading configuration file failed, file = %s", url));
                    }
                }

            });
            // Only queues the request; the observer above runs when it completes.
            OperationHandler.getInstance().sendOperation(fileOperation);
        } else {
            InputStream inputStream = Utilities.getFileInputStream(value, "");
            if (inputStream == null) {
                throw new RuntimeException(String.format("loading configuration file failed, file = %s", value));
            }
            JSONObject configData = getJSONObjectFromInputStream(inputStream);
            if (configData == null) {
                throw new RuntimeException(String.format("loading configuration file failed, file = %s", value));
            }
            clearConfiguration();
            JsonConfigurationParser.parse(configData);
        }
    }

    /**
     * Stores the raw design-space value; its base design is attached at endTransaction.
     */
    public void setDimension(String key, float value) {
        set(key, new Dimension(value));
    }

    public void setFlag(String key, boolean value) {
        set(key, value);
    }


    public void setImagePath(String key, String imagePath) {
        set(key, imagePath);
    }

    public void setInputTextSuggestonsEnabled(boolean inputTextSuggestonsEnabled) {
        this.inputTextSuggestonsEnabled = inputTextSuggestonsEnabled;
    }

    /**
     * Arguments arrive in top, right, bottom, left order, but Rect takes left, top, right, bottom,
     * hence the reordering.
     */
    public void setInsets(String key, int top, int right, int bottom, int left) {
        set(key, new Insets(new Rect(left, top, right, bottom)));
    }

    public void setLayerType(int layerType) {
        this.layerType = layerType;
    }

    /**
     * The overloads without shadow arguments pass zeros for shadow color, radius and offsets.
     */
    public void setTextStyle(String key, Typeface typeface, float textSize, int color) {
        setTextStyle(key, typeface, textSize, color, 0, 0, 0, 0);
    }

    public void setTextStyle(String key, Typeface typeface, float textSize, int color, int shadowColor, float radius,
                             float dx, float dy) {
        set(key, new TextStyle(typeface, textSize, color, shadowColor, radius, dx, dy));
    }

    public void setTextStyle(String key, String typefaceFileName, float textSize, int color) {
        setTextStyle(key, typefaceFileName, textSize, color, 0, 0, 0, 0);
    }

    public void setTextStyle(String key, String typefaceFileName, float textSize, int color, int shadowColor,
                             float radius,
                             float dx, float dy) {
        set(key, new TextStyle(typefaceFileName, textSize, color, shadowColor, radius, dx, dy));
    }

    private class ResourceId {
        private int resourceId;

        private ResourceId(int resourceId) {
            this.resourceId = resourceId;
        }
    }

    /**
     * Reference screen that design values are expressed in: width and height feed the
     * scale-with-screen-size mode, and ppi feeds the density-based mode.
     */
    protected class BaseDesign {
        private String scaleMode;
        private int width;
        private int height;
        private int ppi;

        public BaseDesign(int width, int height, int ppi, String scaleMode) {
            this.width = width;
            this.height = height;
            this.ppi = ppi;
            this.scaleMode = scaleMode;
        }

    }

    /**
     * Four edge values plus a base design and a padding flag. When built through setInsets,
     * endTransaction fills in both.
     */
    protected class Insets {
        private BaseDesign baseDesign;
        private Rect value;
        private boolean isPadding;

        public Insets(Rect value) {
            this.value = value;
        }

        public Insets(Rect value, BaseDesign baseDesign, boolean isPadding) {
            this.value = value;
            this.baseDesign = baseDesign;
            this.isPadding = isPadding;
        }

    }

    /**
     * A length in base design units. baseDesign stays null until endTransaction attaches it, and
     * scale reads it unchecked.
     */
    protected class Dimension {
        private float value;
        private BaseDesign baseDesign;

        public Dimension(float value) {
            this.value = value;
        }

        public Dimension(float value, BaseDesign baseDesign) {
            this.value = value;
            this.baseDesign = baseDesign;
        }

    }

    /**
     * Its decor view and density are static, shared process-wide and replaced by each
     * adjustToActivity call.
     */
    private static class Scaler {
        private static View decorView;
        private static int availablePPI;

        private static void adjustToActivity(Activity activity) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            decorView = activity.getWindow().getDecorView();
            availablePPI = displayMetrics.densityDpi;
        }

        /**
         * Takes the display height minus the status bar height, which is looked up from the
         * platform dimen resource (0 if absent). On API 14+ the height comes from the default
         * display's metrics. Below API 14 it comes from the decor view's current height, which is
         * 0 before layout.
         */
        private static float getEffectiveDecorViewHeight() {
            float height;
            // Calculate the layout height by determining the height of the
            // status bar and subtracting it from the device metrics.
            int statusBarHeight = 0;

            Resources resources = decorView.getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }

            if (Build.VERSION.SDK_INT >= 14) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                ((WindowManager) decorView.getContext()
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay()
                        .getMetrics(realMetrics);
                height = realMetrics.heightPixels - statusBarHeight;
            } else {
                height = decorView.getHeight() - statusBarHeight;
            }

            return height;
        }

        /**
         * In landscape on API 14+ the display width is used; otherwise the decor view's own width.
         */
        private static float getEffectiveDecorViewWidth() {
            float width;
            if (decorView.getContext().getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                    && Build.VERSION.SDK_INT >= 14) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) decorView.getContext()
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay()
                        .getMetrics(metrics);
                width = metrics.widthPixels;
            } else {
                width = decorView.getWidth();
            }
            return width;
        }

        // returns factor applied additionally to scale factor for text
        private static float getFontScaleFactor(float dpi) {
            float additionalTextScaleFactor = 1;
            if (dpi > 0) {
                additionalTextScaleFactor = dpi / availablePPI;
            }
            return additionalTextScaleFactor;
        }

        /**
         * "scale-with-screen-size" fits the base design into the effective screen by the smaller
         * axis ratio: a 1080x1776 area against 360x640 gives min(3.0, 2.775) = 2.775. Any other
         * mode divides device density by base PPI, for example 480 / 160 = 3. Base sizes or PPI of
         * zero or less leave the factor at 1.
         */
        private static float getScaleFactor(String scaleMode, int baseWidth, int baseHeight, float basePPI) {
            float scaleFactor = 1;
            float height = getEffectiveDecorViewHeight();
            float width = getEffectiveDecorViewWidth();

            if (scaleMode.equals("scale-with-screen-size")) {
                if (baseWidth > 0 && baseHeight > 0) {
                    scaleFactor = Math.min((float) (width) / baseWidth, (float) (height) / baseHeight);
                }
            } else {
                if (basePPI > 0) {
                    scaleFactor = availablePPI / basePPI;
                }
            }
            return scaleFactor;
        }

        /**
         * Rounds half up for non-negative values: 16 units at factor 2.775 gives 44.4 + 0.5 =
         * 44.9, truncated to 44.
         */
        private static int scale(Dimension value) {
            float scaleFactor = getScaleFactor(value.baseDesign.scaleMode, value.baseDesign.width,
                    value.baseDesign.height,
                    value.baseDesign.ppi);
            int scaledValue = (int) (value.value * scaleFactor + 0.5);
            return scaledValue;
        }

        /**
         * Orientation comes from the decor view's current size, so a square or not-yet-laid-out
         * view counts as landscape.
         */
        private static int scaleHardcodedValue(String baseDesignScaleMode, float value) {
            int scaledValue;

            if (decorView.getWidth() < decorView.getHeight()) {
                // normalize to 320x640 and 160ppi
                scaledValue = (int) (value * getScaleFactor(baseDesignScaleMode, 320, 640, 160) + 0.5);
            } else {
                // normalize to 640x320 and 160ppi, for landscape mode
                scaledValue = (int) (value * getScaleFactor(baseDesignScaleMode, 640, 320, 160) + 0.5);
            }

            return scaledValue;
        }

        private static int scaleResizableImageHardcodedValue(String baseDesignScaleMode, float value) {
            int scaledValue;

            if (decorView.getWidth() < decorView.getHeight()) {
                // portrait mode: normalize to 1440x2560 and 640ppi dimensions
                scaledValue = (int) (value * getScaleFactor(baseDesignScaleMode, 1440, 2560, 640) + 0.5);
            } else {
                // landscape mode: normalize to 2560x1440 and 640ppi dimensions
                scaledValue = (int) (value * getScaleFactor(baseDesignScaleMode, 2560, 1440, 640) + 0.5);
            }

            return scaledValue;
        }

        /**
         * Multiplies both factors without rounding. In density mode they cancel: 480/160 times
         * 160/480 leaves the text size as given. In screen-size mode, 2.775 times 0.333 gives
         * about 0.925.
         */
        private static float scaleTextSize(Dimension value) {
            float scaleFactor = getScaleFactor(value.baseDesign.scaleMode, value.baseDesign.width,
                    value.baseDesign.height,
                    value.baseDesign.ppi);
            float fontScaleFactor = getFontScaleFactor(value.baseDesign.ppi);
            return value.value * scaleFactor * fontScaleFactor;
        }

    }

}
