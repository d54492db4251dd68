package im.getsocial.sdk.core.UI.components;

import android.graphics.drawable.GradientDrawable;

/**
 * A filled rectangle with rounded corners: all four, the top two, the bottom two or none.
 */
public class RoundedDrawable extends GradientDrawable {
    public enum ROUND_TYPE {
        ROUNDED,
        TOP,
        BOTTOM,
        NONE
    }

    public RoundedDrawable(int color, int radius, ROUND_TYPE roundType) {
        setColor(color);
        float top = roundType == ROUND_TYPE.ROUNDED || roundType == ROUND_TYPE.TOP ? radius : 0;
        float bottom = roundType == ROUND_TYPE.ROUNDED || roundType == ROUND_TYPE.BOTTOM ? radius : 0;
        setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
    }
}
