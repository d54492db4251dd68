/*
 * Reads a JSON UI configuration and writes its values into the shared Configuration through
 * setters, inside one beginTransaction/endTransaction pair. parse applies the optional
 * "base-design" and "assets-base-path" entries first, then walks each entry under "elements". For
 * each style of an element it forms the key "element.style" and dispatches the value to the helper
 * chosen by whichever Configuration predicate accepts that key. All members are static and act on
 * one Configuration captured when the class loads.
 */
package im.getsocial.sdk.core.configuration;

import android.graphics.Color;
import android.graphics.Typeface;

import im.getsocial.sdk.core.GetSocial;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigurationParser {

    /**
     * Fetched once at class initialization, so each later call to parse reuses this reference
     * instead of asking GetSocial again.
     */
    private static Configuration configuration = GetSocial.getConfiguration();

    public static void parse(final JSONObject configJson) {
        // Initialize UI configuration
        configuration.beginTransaction();

        // Only JSONException is caught and rethrown as a RuntimeException; in that case, and for
        // NumberFormatException or IllegalArgumentException raised by the helpers, endTransaction
        // below is not reached.
        try {
            // Parse base design configuration if any
            if (!configJson.isNull("base-design")) {
                parseBaseDesign(configJson.getJSONObject("base-design"));
            }
            if (!configJson.isNull("assets-base-path")) {
                final String assetsBasePath = configJson.getString("assets-base-path");
                configuration.setBasePath(assetsBasePath);
            }
            if (!configJson.isNull("elements")) {
                // Iterate over elements
                JSONObject configElements = configJson.getJSONObject("elements");
                final Iterator<String> elements = configElements.keys();

                //Parse the elements from config one by one.
                while (elements.hasNext()) {
                    // The whole root object is passed rather than the element object, because
                    // parseElement re-reads "elements" and parseTextStyle needs "text-styles" from
                    // the root.
                    parseElement(elements.next(), configJson);
                }
            }
        } catch (final JSONException e) {
            throw new RuntimeException(String.format("UI Configuration file parsing failed %s", e.getMessage()));
        }

        // Finalize UI configuration
        configuration.endTransaction();
    }

    private static void parseAnimationStyle(final String property, final String value) {
        // Comparison is exact and case-sensitive, so "Fade" also yields ANIMATION_NONE.
        int animationStyle = GetSocial.ANIMATION_NONE;
        if (value.equals("scale")) {
            animationStyle = GetSocial.ANIMATION_SCALE;
        } else if (value.equals("fade")) {
            animationStyle = GetSocial.ANIMATION_FADE;
        } else if (value.equals("fade-and-scale")) {
            animationStyle = GetSocial.ANIMATION_FADE_AND_SCALE;
        }
        configuration.setAnimationStyle(property, animationStyle);
    }

    private static void parseAspectRatio(final String elementName, final String property, final Object valueToParse) {
        if (valueToParse instanceof String) {
            final String[] aspectRatioToParse = ((String) valueToParse).split(":");
            if (aspectRatioToParse.length != 2) {
                throw new RuntimeException(String.format("Aspect ratio for %s cannot be parsed", elementName));
            }

            // "4:3" gives 4 / 3 ≈ 1.333; a non-numeric part throws NumberFormatException, and
            // "1:0" gives Infinity because float division by zero does not throw.
            float ratioValue = Float.parseFloat(aspectRatioToParse[0]) / Float.parseFloat(aspectRatioToParse[1]);
            configuration.setAspectRatio(property, ratioValue);
        } else {
            // A non-string value must be a JSON number, otherwise the cast throws
            // ClassCastException; 0.75, for example, is stored unchanged.
            final float result = ((Number) valueToParse).floatValue();
            configuration.setAspectRatio(property, result);
        }
    }

    private static void parseBaseDesign(final JSONObject baseDesignJson) throws JSONException {
        // Parse base design and scale mode
        final String scaleMode = baseDesignJson.getString("scale-mode");
        final int width = baseDesignJson.getInt("width");
        final int height = baseDesignJson.getInt("height");
        // Convert points-per-inch of the design into Android density
        final float ppi = baseDesignJson.getInt("ppi") / 72f * 160f;

        configuration.setBaseDesign(width, height, Math.round(ppi), scaleMode);
    }

    private static void parseDimension(final String elementName, final JSONObject configJson, final String property, final float valueToParse) throws JSONException {
        // Check if dimension have to be scaled
        float result = valueToParse;
        if (elementName.equals("window")) {
            if (valueToParse > 0 && valueToParse < 1) {
                if (property.equals("width")) {
                    result *= configJson.getJSONObject("base-design").getInt("width");
                } else if (property.equals("height")) {
                    result *= configJson.getJSONObject("base-design").getInt("height");
                }
            }
        }

        configuration.setDimension(property, result);
    }

    private static void parseElement(final String elementName, final JSONObject configJson) throws JSONException {
        final JSONObject configElements = configJson.getJSONObject("elements");
        final JSONObject styles = configElements.getJSONObject(elementName);
        final Iterator<String> styleKeys = styles.keys();
        String style;
        while (styleKeys.hasNext()) {
            style = styleKeys.next();
            final String property = elementName + "." + style;
            // The predicates are tried in this fixed order and the first match wins; a key
            // accepted by none is skipped silently, so a misspelled style name raises no error.
            if (configuration.isTextStyle(property)) {
                parseTextStyle(configJson, property, styles.getString(style));
            } else if (configuration.isDrawable(property)) {
                final String value = styles.getString(style);
                configuration.setImagePath(property, value);
            } else if (configuration.isColor(property)) {
                String value = styles.getString(style);
                // The replace lets config files use 0x-prefixed hex, since Color.parseColor
                // expects a leading "#" or a color name.
                configuration.setColor(property, Color.parseColor(value.replace("0x", "#")));
            } else if (configuration.isAnimationStyle(property)) {
                final String animationStyle = styles.getString(style);
                parseAnimationStyle(property, animationStyle);
            } else if (configuration.isAspectRatio(property)) {
                parseAspectRatio(elementName, property, styles.get(style));
            } else if (configuration.isDimension(property)) {
                float size = (float) styles.getDouble(style);
                parseDimension(elementName, configJson, property, size);
            } else if (configuration.isInsets(property) || configuration.isPaddings(property)) {
                final String insetsOrPaddings = styles.getString(style);
                parseInsetsAndPaddings(elementName, property, insetsOrPaddings);
            }
        }
    }

    private static void parseInsetsAndPaddings(final String elementName, final String property, final String insetsOrPadding) {
        // Splitting on a single space means a double space creates an empty token, which either
        // fails the count check or makes Integer.parseInt throw NumberFormatException.
        final String[] toParse = insetsOrPadding.split(" ");
        if (toParse.length != 4) {
            throw new RuntimeException(String.format("Insets for %s cannot be parsed", elementName));
        }

        configuration.setInsets(property, Integer.parseInt(toParse[0]), Integer.parseInt(toParse[1]), Integer.parseInt(toParse[2]), Integer.parseInt(toParse[3]));
    }

    private static void parseTextStyle(final JSONObject configJson, final String property, final String textStyle) throws JSONException {
        // A style name missing from "text-styles", or a missing font or font-size, raises
        // JSONException, which parse wraps.
        final JSONObject styles = configJson.getJSONObject("text-styles").getJSONObject(textStyle);
        final String fontNameOrPath = styles.getString("font");
        final float size = (float) styles.getDouble("font-size");
        // Absent colors stay 0, and optInt returns 0 for absent stroke fields, so a style without
        // stroke settings gets zero stroke size and offsets.
        int fontColor = 0;
        if (!styles.isNull("font-color")) {
            fontColor = Color.parseColor(styles.getString("font-color").replace("0x", "#"));
        }
        final int strokeSize = styles.optInt("stroke-size");
        int strokeColor = 0;
        if (!styles.isNull("stroke-color")) {
            strokeColor = Color.parseColor(styles.getString("stroke-color").replace("0x", "#"));
        }
        final int strokeOffsetX = styles.optInt("stroke-offset-x");
        final int strokeOffsetY = styles.optInt("stroke-offset-y");
        // A font with a file extension is loaded from a path, otherwise by family name
        if (fontNameOrPath.lastIndexOf(".") != -1) {
            configuration.setTextStyle(property, fontNameOrPath, size, fontColor, strokeColor, strokeSize, strokeOffsetX, strokeOffsetY);
        } else {
            configuration.setTextStyle(property, Typeface.create(fontNameOrPath, Typeface.NORMAL), size, fontColor, strokeColor, strokeSize, strokeOffsetX, strokeOffsetY);
        }
    }
}
