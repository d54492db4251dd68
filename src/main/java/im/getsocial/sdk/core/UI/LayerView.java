package im.getsocial.sdk.core.UI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layer that is a full-size view on top of the activity's decor view. The view stays while the
 * activity does, as the controller posts its work to it.
 */
class LayerView extends Layer {
    final FrameLayout root;

    LayerView(Activity activity) {
        root = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
    }

    @Override
    void removeSelf() {
    }

    @Override
    void removeView(View view) {
        root.removeView(view);
    }

    @Override
    void dispose() {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
