/*
 * Builds a call-to-action button whose rounded background changes fill while pressed, with a
 * corner radius of three density-independent pixels and the text left in the case it was given.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * A button with rounded corners in the colours of its style, darker while pressed.
 */
public class RoundedButton extends Button {
    public enum BUTTON_STYLE {
        BUTTON_CALL_TO_ACTION
    }

    public RoundedButton(Context context, BUTTON_STYLE style) {
        super(context);
        int radius = (int) (3 * getResources().getDisplayMetrics().density);
        StateListDrawable background = new StateListDrawable();
        // The pressed state goes in before the empty state set because a StateListDrawable uses
        // the first entry that matches, and an empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, new RoundedDrawable(0xFF1B5E20, radius, RoundedDrawable.ROUND_TYPE.ROUNDED));
        background.addState(new int[0], new RoundedDrawable(0xFF2E7D32, radius, RoundedDrawable.ROUND_TYPE.ROUNDED));
        setBackground(background);
        setAllCaps(false);
    }
}
