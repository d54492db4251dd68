/*
 * Hosts the SDK's views in a FrameLayout inside a focusable PopupWindow. Views are added to the
 * frame first. Once the frame has children, invalidate sizes the popup to the root view's visible
 * display frame and shows it at that frame's top-left corner. Back key releases go to GetSocial
 * first, and the popup closes only when GetSocial does not consume them.
 */
package im.getsocial.sdk.core.UI;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import im.getsocial.sdk.core.GetSocial;

/**
 * Layer that hosts its views in a focusable popup window over the activity; back goes to GetSocial
 * first.
 */
class LayerPopupWindow extends Layer {
    private final PopupWindow popupWindow;
    private final FrameLayout root;

    LayerPopupWindow(Activity activity) {
        // The frame intercepts keys itself because the focusable popup, not the activity, receives
        // them.
        root = new FrameLayout(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!GetSocial.getInstance().handleBackButtonPressed()) {
                        popupWindow.dismiss();
                    }
                    // Returning true keeps the back release from reaching the popup's own
                    // handling.
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        popupWindow = new PopupWindow(root);
        popupWindow.setFocusable(true);
        // Colour 0 is fully transparent, so only the hosted views are visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    void addView(View view) {
        root.addView(view);
    }

    @Override
    void addView(View view, int index) {
        root.addView(view, index);
    }

    @Override
    int getChildCount() {
        return root.getChildCount();
    }

    @Override
    void invalidate(View rootView) {
        if (root.getChildCount() > 0) {
            Rect visibleFrame = new Rect();
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            popupWindow.setWidth(visibleFrame.width());
            popupWindow.setHeight(visibleFrame.height());
            // showAtLocation runs once; later calls only set the width and height again.
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, visibleFrame.left, visibleFrame.top);
            }
        }
    }

    @Override
    void removeSelf() {
        popupWindow.dismiss();
    }

    @Override
    void removeView(View view) {
        root.removeView(view);
    }
}
