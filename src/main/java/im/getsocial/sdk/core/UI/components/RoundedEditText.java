package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

/**
 * A text field on white, one of a stack of fields: its position 0 is the top of the stack (rounded
 * above), 1 the bottom (rounded below), 2 in between.
 */
public class RoundedEditText extends EditText {
    public RoundedEditText(Context context, int position) {
        super(context);
        RoundedDrawable background = new RoundedDrawable(0xFFFFFFFF, (int) (3 * getResources().getDisplayMetrics().density),
                position == 0 ? RoundedDrawable.ROUND_TYPE.TOP : position == 1 ? RoundedDrawable.ROUND_TYPE.BOTTOM : RoundedDrawable.ROUND_TYPE.NONE);
        background.setStroke(1, 0xFFCCCCCC);
        setBackground(background);
        setTextColor(0xFF333333);
        setHintTextColor(0xFF999999);
        setSingleLine();
    }

    public void setCompoundDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
