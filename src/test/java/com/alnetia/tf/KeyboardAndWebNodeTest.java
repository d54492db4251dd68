/*
 * Checks the on-screen keyboard field and the web overlays that the game drives through static
 * calls on JNILib and WebNode. Those calls change views only once queued main-looper work runs, so
 * each step is followed by idle() before the views under JNILib.root are inspected. Text edits and
 * page events are then expected as records in Natives.calls. Each test starts from a freshly
 * set-up activity and an empty call log.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talrira.benjibananas.JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardAndWebNodeTest {

    @Before
    public void start() {
        // Setup fills JNILib.root, which both the keyboard field and the web views are attached
        // to.
        Robolectric.buildActivity(JNIActivity.class).setup();
        Natives.calls.clear();
    }

    /**
     * Runs every task posted to the main looper, where the show, hide and web calls take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first MyEditText among root's direct children, or null when none is attached.
     */
    private static EditText keyboardField() {
        for (int i = 0; i < JNILib.root.getChildCount(); i++) {
            if (JNILib.root.getChildAt(i) instanceof MyEditText) return (EditText) JNILib.root.getChildAt(i);
        }
        return null;
    }

    @Test
    public void keyboardTakesTextUntilDone() {
        // Type 7 is expected to give an email text field preloaded with "me".
        JNILib.keyboard_show(7, "me");
        idle();
        EditText field = keyboardField();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
        assertEquals("me", field.getText().toString());

        field.append("x");
        // Appending "x" to "me" gives "mex", changed at index 2 with 0 characters removed and 1
        // added, which are the three numbers expected after the text.
        assertTrue(Natives.called("enterTextOnKeyboard(mex, 2, 0, 1)"));
        field.append("\n");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both the typed newline and the IME done action are expected to end entry, so two done
        // records.
        assertEquals(2, Natives.calls.stream().filter("enterTextOnKeyboardDone()"::equals).count());

        JNILib.keyboard_hide();
        idle();
        assertNull(keyboardField());

        JNILib.keyboard_show(8, "");
        idle();
        // Type 8 is expected to give a decimal number field.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, keyboardField().getInputType());
        JNILib.keyboard_hide();
        idle();
    }

    @Test
    public void aShowRepeatedBeforeTheFieldExistsLeavesNoneAfterHide() {
        // Both shows are queued before either runs; after hide no field may remain, so the second
        // show must not leave an extra field that hide misses.
        JNILib.keyboard_show(0, "a");
        JNILib.keyboard_show(0, "a");
        idle();
        JNILib.keyboard_hide();
        idle();
        assertNull(keyboardField());
    }

    @Test
    public void webOverlaysLoadMoveAndReportPages() {
        // The screen size is set first because the positions below depend on it.
        JNILib.resize(800, 480);
        int id = WebNode.create_webnode();
        idle();
        WebView view = WebNode.webnode_id_to_view.get(id);
        assertSame(JNILib.root, view.getParent());

        WebNode.webnode_load_url(id, "https://example.org/news");
        WebNode.webnode_load_string(id, "<p>hi</p>");
        // A 200 by 100 view at 0, 0 on an 800 by 480 screen is expected at left 300 = (800 - 200)
        // / 2 and top 190 = (480 - 100) / 2, that is, centred.
        WebNode.position_webnode(id, 0, 0, 200, 100, 0);
        WebNode.hide_webnode(id);
        idle();
        assertEquals("https://example.org/news", shadowOf(view).getLastLoadedUrl());
        assertEquals("<p>hi</p>", shadowOf(view).getLastLoadData().data);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(300, params.leftMargin);
        assertEquals(190, params.topMargin);
        assertEquals(200, params.width);
        assertEquals(View.INVISIBLE, view.getVisibility());
        WebNode.show_webnode(id);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        // Resource loads, finished pages and errors from the view's client are each expected to
        // reach the game tagged with the node id.
        shadowOf(view).getWebViewClient().onLoadResource(view, "https://example.org/a.png");
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.org/news");
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "lookup", "https://example.org/x");
        assertTrue(Natives.called("webNodeLoadUrl(" + id + ", https://example.org/a.png)"));
        assertTrue(Natives.called("webNodePageFinished(" + id + ", https://example.org/news)"));
        assertTrue(Natives.called("webNodeReceivedError(" + id + ", https://example.org/x)"));

        WebNode.remove_webnode(id);
        idle();
        assertNull(view.getParent());
        // Once the node is removed, events from its view are expected to be dropped.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.org/late");
        assertTrue(!Natives.calledStartingWith("webNodePageFinished(" + id + ", https://example.org/late"));
    }
}
