/*
 * Turns an upward drag at the end of the list into a growing footer. The footer starts at zero
 * height and cannot be selected, and touches drive it only when the footer view itself implements
 * OnOverscrollListener. A move that finds the list at its end records the start Y, and each later
 * move sizes the footer to the distance pulled. On up or cancel, the listener picks the height to
 * hold, and its done callback shrinks the footer back to zero. The base ListView still handles
 * every touch afterwards.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that can be pulled up past its end. The overscroll view, when given, is the footer that the
 * pull uncovers: it hears how far it shows, and on release says how much of it to keep showing
 * while it loads more, until it reports that it is done.
 */
public class OverscrollingListView extends ListView {
    private final View overscrollView;
    /**
     * -1 means no pull is under way; any other value is the Y where the pull began.
     */
    private float pullStart = -1;

    public interface OnOverscrollListener {
        int onReleasedAt(int visiblePixels, OnOverscrollActionDoneListener listener);

        void onVisiblePixelsChanged(int visiblePixels);
    }

    public interface OnOverscrollActionDoneListener {
        void onOverscrollActionDone();
    }

    public OverscrollingListView(Context context, AttributeSet attributes, View overscrollView) {
        super(context, attributes);
        this.overscrollView = overscrollView;
        if (overscrollView != null) {
            overscrollView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            addFooterView(overscrollView, null, false);
        }
    }

    private boolean atEnd() {
        // getCount includes the footer, so this asks whether the footer row is visible and the
        // last child ends within the view; an empty list counts as being at its end.
        return getLastVisiblePosition() == getCount() - 1 && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight());
    }

    private void showFooter(int height) {
        overscrollView.getLayoutParams().height = height;
        overscrollView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overscrollView instanceof OnOverscrollListener) {
            OnOverscrollListener listener = (OnOverscrollListener) overscrollView;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (pullStart < 0 && atEnd()) {
                        pullStart = event.getY();
                    }
                    if (pullStart >= 0) {
                        // Y shrinks as the finger moves up, e.g. a start of 800 and a current Y of
                        // 650 give 150 px; moving below the start clamps to 0.
                        int pulled = Math.max(0, (int) (pullStart - event.getY()));
                        showFooter(pulled);
                        listener.onVisiblePixelsChanged(pulled);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pullStart >= 0) {
                        int pulled = Math.max(0, (int) (pullStart - event.getY()));
                        // The reset comes before the callback, so a new pull can begin while the
                        // listener is still loading.
                        pullStart = -1;
                        // The returned height stays until the listener calls
                        // onOverscrollActionDone, which collapses the footer.
                        showFooter(listener.onReleasedAt(pulled, new OnOverscrollActionDoneListener() {
                            @Override
                            public void onOverscrollActionDone() {
                                showFooter(0);
                            }
                        }));
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
