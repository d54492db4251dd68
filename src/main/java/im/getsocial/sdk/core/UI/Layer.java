package im.getsocial.sdk.core.UI;

import android.view.View;

/**
 * Where the SDK's views show over the activity: in the activity's own view tree, a dialog or a popup
 * window. It holds at most one Window.
 */
abstract class Layer {
    private Window window;

    abstract void addView(View view);

    abstract void addView(View view, int index);

    abstract int getChildCount();

    /**
     * Shows the layer over rootView once it has views, sized to the visible part of it.
     */
    abstract void invalidate(View rootView);

    abstract void removeSelf();

    abstract void removeView(View view);

    Window getWindow() {
        return window;
    }

    void setWindow(Window window) {
        this.window = window;
    }

    void dispose() {
        removeSelf();
    }
}
