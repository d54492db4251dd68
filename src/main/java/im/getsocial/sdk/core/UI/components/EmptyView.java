/*
 * Stacks an image, a title and a text vertically, all centred, for a screen with nothing to show.
 * The three children are created once in the constructor in that order. The setters only change
 * their contents, so the order and styling never change and an unset child stays blank.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a screen shows instead of its content when there is none: an image, a title and a text.
 */
public class EmptyView extends LinearLayout {
    private final ImageView image;
    private final TextView title;
    private final TextView text;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        addView(image);
        title = new TextView(context);
        // The value is in sp, the unit that setTextSize(float) uses.
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        addView(title);
        text = new TextView(context);
        text.setTextColor(0xFF666666);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    public void setEmptyImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setEmptyTitle(String title) {
        this.title.setText(title);
    }

    public void setEmptyText(String text) {
        this.text.setText(text);
    }
}
