/*
 * Shows a bitmap center-cropped, wrapped in a RoundedBitmapDrawable that is circular,
 * corner-rounded or plain depending on two flags. The flags only take effect on the next
 * setBitmap; setting them does not redraw the current image.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * An avatar image, cropped to fill the view: square, round, or square with rounded corners.
 */
public class AvatarView extends ImageView {
    private boolean round;
    private boolean roundSquare;

    public AvatarView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    public void setRoundSquare(boolean roundSquare) {
        this.roundSquare = roundSquare;
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            setImageDrawable(null);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // round takes precedence when both flags are set.
        if (round) {
            drawable.setCircular(true);
        } else if (roundSquare) {
            // The radius is an eighth of the shorter side in bitmap pixels, e.g. a 200×160 bitmap
            // gets 20 px corners.
            drawable.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f);
        }
        setImageDrawable(drawable);
    }
}
