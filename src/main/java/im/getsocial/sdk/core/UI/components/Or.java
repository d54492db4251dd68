package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The word between two ways to do the same thing, such as two ways to log in.
 */
public class Or extends TextView {
    public Or(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF888888);
    }
}
