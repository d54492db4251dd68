package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A line of text in a thin frame, such as the error under a form field.
 */
public class BorderedTextView extends TextView {
    public BorderedTextView(Context context) {
        super(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xFFFFF4F4);
        border.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), 0xFFFA5A59);
        setBackground(border);
        setTextColor(0xFFFA5A59);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
