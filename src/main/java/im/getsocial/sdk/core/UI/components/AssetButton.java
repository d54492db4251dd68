/*
 * Draws a Button whose background switches between two configuration images on press, with the
 * text shifted vertically by a separate offset for each state. onDraw translates the canvas by the
 * offset for the current pressed state. drawableStateChanged redraws, so the shift follows each
 * press and release.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.configuration.TextStyle;

/**
 * A button drawn with the configuration's images for its normal and pressed states; its text can
 * sit lower or higher in each state.
 */
public class AssetButton extends Button {
    private int textYOffsetNormal;
    private int textYOffsetPressed;

    public AssetButton(Context context, Configuration configuration, String normalImage, String pressedImage) {
        super(context);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, configuration.getDrawable(pressedImage));
        // The empty state set matches every state, so it must come after the pressed entry or the
        // pressed image would never be chosen.
        background.addState(new int[0], configuration.getDrawable(normalImage));
        setBackground(background);
        setAllCaps(false);
    }

    /**
     * The normal image's insets keep the text clear of the image's edges.
     */
    public AssetButton(Context context, String normalImage, String normalImageInsets, String pressedImage, String pressedImageInsets) {
        this(context, GetSocial.getConfiguration(), normalImage, pressedImage);
        // Padding comes from the normal image's insets and stays the same in both states.
        Rect insets = GetSocial.getConfiguration().getInsets(normalImageInsets);
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    public void setTextStyle(TextStyle textStyle) {
        Utilities.setTextStyle(this, textStyle);
    }

    public void setTextYOffsets(int normal, int pressed) {
        textYOffsetNormal = normal;
        textYOffsetPressed = pressed;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // For example, offsets (0, 2) draw the text 2 px lower while pressed; restore undoes the
        // shift for whatever draws afterwards.
        canvas.translate(0, isPressed() ? textYOffsetPressed : textYOffsetNormal);
        super.onDraw(canvas);
        canvas.restore();
    }
}
