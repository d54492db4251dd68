/*
 * Sets a view's background through one helper that calls View.setBackground.
 */
package im.getsocial.sdk.core.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class CompatibilityManager {
    public static void viewSetBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
