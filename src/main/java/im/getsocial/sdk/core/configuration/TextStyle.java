/*
 * Holds one text style's font, colors and stroke values in configuration units, and converts sizes
 * to screen values only when they are read. The font comes either as a ready Typeface or as a file
 * path that getTypeface loads on first use through Configuration. Each size getter wraps the
 * stored number and the current baseDesign in a Configuration.Dimension and has the shared
 * Configuration scale it. Results therefore depend on what setBaseDesign last stored, which is
 * null until it is called.
 */
package im.getsocial.sdk.core.configuration;

import android.graphics.Typeface;

import im.getsocial.sdk.core.GetSocial;

import java.util.HashMap;
import java.util.Map;

public class TextStyle {
    private static Map<String, Typeface> typefaceCache = new HashMap<>();
    private int textColor;
    private int strokeColor;
    private float textSize;
    private float strokeSize;
    private float strokeXOffset;
    private float strokeYOffset;
    private Typeface typeface;
    private String typefacePath;
    private Configuration.BaseDesign baseDesign;


    /**
     * Only this constructor rejects a null typeface; the path constructor accepts a null path, in
     * which case getTypeface returns null.
     */
    public TextStyle(final Typeface typeface, float textSize, final int textColor, final int strokeColor, final float strokeSize, final float strokeXOffset, final float strokeYOffset) {
        if (typeface != null) {
            this.typeface = typeface;
        } else {
            throw new RuntimeException("Typeface could not be null");
        }
        this.textSize = textSize;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeSize = strokeSize;
        this.strokeXOffset = strokeXOffset;
        this.strokeYOffset = strokeYOffset;
    }

    public TextStyle(final String typefacePath, final float textSize, final int textColor, final int strokeColor, final float strokeSize, final float strokeXOffset, final float strokeYOffset) {
        this.typefacePath = typefacePath;
        this.textSize = textSize;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeSize = strokeSize;
        this.strokeXOffset = strokeXOffset;
        this.strokeYOffset = strokeYOffset;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * scaleDimension's result is also returned by the int getter below, so stroke sizes and
     * offsets come back as whole values widened to float.
     */
    public float getStrokeSize() {
        final Configuration.Dimension dimension = GetSocial.getConfiguration().new Dimension(strokeSize, baseDesign);
        return GetSocial.getConfiguration().scaleDimension(dimension);
    }

    public float getStrokeXOffset() {
        final Configuration.Dimension dimension = GetSocial.getConfiguration().new Dimension(strokeXOffset, baseDesign);
        return GetSocial.getConfiguration().scaleDimension(dimension);
    }

    public float getStrokeYOffset() {
        final Configuration.Dimension dimension = GetSocial.getConfiguration().new Dimension(strokeYOffset, baseDesign);
        return GetSocial.getConfiguration().scaleDimension(dimension);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSizeInPixels() {
        final Configuration.Dimension dimension = GetSocial.getConfiguration().new Dimension(this.textSize, baseDesign);
        return GetSocial.getConfiguration().scaleDimension(dimension);
    }

    /**
     * Uses scaleTextSize instead of scaleDimension, so the result is in the unit Configuration
     * uses for text rather than in pixels.
     */
    public float getTextSizeInPoints() {
        final Configuration.Dimension dimension = GetSocial.getConfiguration().new Dimension(this.textSize, baseDesign);
        return GetSocial.getConfiguration().scaleTextSize(dimension);
    }

    /**
     * The loaded typeface is kept in the field, so after one non-null load later calls return the
     * stored object; if loading returns null, the next call tries the path again.
     */
    public Typeface getTypeface() {
        if (typeface != null) {
            return typeface;
        } else {
            // Lazily load the typeface from its path
            if (typefacePath != null) {
                typeface = GetSocial.getConfiguration().getTypeface(getTypefacePath());
            }
            return typeface;
        }
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    public void setBaseDesign(final Configuration.BaseDesign baseDesign) {
        this.baseDesign = baseDesign;
    }
}
