/*
 * Opens the sharing screen the way native code does: createSharingView starts
 * SocialSharingViewWrapper from the host in Globals, and the test builds that activity from the
 * started intent and finds its dialog. The SharingNatives shadow replaces the wrapper's native
 * report methods, so each report is appended to the static reported list. Weibo sign-in is
 * answered by feeding a result back to the wrapper. Result alerts are awaited by polling until the
 * screen finishes.
 */
package com.cydevan.rcs.socialnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cydevan.rcs.socialnetwork.SocialServiceRequest.SocialSharingRequest.SharingType.SHARING_TYPE_VIDEO;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydevan.fusion.Globals;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The sharing screen that native code opens, with Weibo configured and sharing to others. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharingScreenTest.SharingNatives.class)
public class SharingScreenTest {
    /**
     * Static so the shadow can reach it; cleared before each test.
     */
    static final List<String> reported = new ArrayList<>();

    /** Records what the screen reports to native code. */
    @Implements(SocialSharingViewWrapper.class)
    public static class SharingNatives extends ShadowActivity {
        /**
         * Each report becomes one line that starts with its kind and the handle.
         */
        @Implementation protected void onSharingViewClosed(long handle, int count, String[] names) {
            reported.add("closed " + handle + " " + count + " " + Arrays.toString(names));
        }
        @Implementation protected void onSharingViewShared(long handle, String[] names, String[] postIds) {
            reported.add("shared " + handle + " " + Arrays.toString(names) + " " + Arrays.toString(postIds));
        }
        @Implementation protected void onSharingViewStartSharing(long handle) { reported.add("started " + handle); }
    }

    private SocialSharingViewWrapper wrapper;
    private Dialog dialog;

    @Before
    public void open() {
        reported.clear();
        // Only Weibo and Others are configured, and the close report later lists exactly these
        // two.
        SocialServiceManager.sServiceConfigurationInfo.clear();
        SocialServiceManager.sServiceConfigurationInfo.put("Weibo", true);
        SocialServiceManager.sServiceConfigurationInfo.put("Others", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Globals.setActivity(host);

        // The last argument, 42, is the handle that every report echoes.
        SocialSharingViewWrapper.createSharingView("Level 3", "I made it", "https://example.org/v/3", null, "@fusion", 42);
        // createSharingView only starts the activity. It is built here from that intent, and the
        // looper is idled so that its dialog shows.
        wrapper = Robolectric.buildActivity(SocialSharingViewWrapper.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    private View view(String tag) {
        // Views are found by tag inside the dialog's window.
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Taps Weibo and answers the sign-in as the Weibo client. */
    private void logInToWeibo(String token, String uid) {
        view("button_weibo").performClick();
        // The Weibo button starts the sign-in for a result; answering it with RESULT_OK and a
        // token signs in as the given uid.
        ShadowActivity.IntentForResult signIn = shadowOf(wrapper).getNextStartedActivityForResult();
        assertEquals(SsoHandler.ACTION_AUTHORIZE, signIn.intent.getAction());
        shadowOf(wrapper).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", token)
                .putExtra("expires_in", "3600").putExtra("uid", uid).putExtra("userName", "Ann"));
    }

    /** The result alert stays two or three seconds, then the screen finishes. */
    private void awaitFinish() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all, idling the looper each round
        // so that the delayed finish can run.
        for (int i = 0; i < 100 && !wrapper.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(wrapper.isFinishing());
    }

    @Test
    public void sharingWithWeiboPostsAndReportsThePost() throws InterruptedException {
        // The share button stays hidden until a service is signed in.
        assertEquals(View.INVISIBLE, view("button_share").getVisibility());
        logInToWeibo("tok-31", "3101");
        assertEquals(View.VISIBLE, view("button_share").getVisibility());

        view("button_share").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("started 42", reported.get(0));
        // The reported post id is numeric.
        assertTrue(reported.get(1), reported.get(1).matches("shared 42 \\[Weibo\\] \\[\\d+\\]"));
        assertEquals("Shared.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        awaitFinish();
        // Finishing after the alert sends no further report, such as a close.
        assertEquals(2, reported.size());
    }

    @Test
    public void aPostThatWeiboIgnoresShowsTheFailureAlert() throws Exception {
        logInToWeibo("tok-32", "3201");
        // The same text was posted just before: Weibo ignores the repeat.
        new SinaWeiboService(wrapper).startRequest(new SocialServiceRequest.SocialSharingRequest(
                SHARING_TYPE_VIDEO, "Level 3", "I made it", "https://example.org/v/3", null, Map.of("Weibo", "@fusion")), null);
        // The ignored repeat is reported with an empty post id list, and the failure alert shows.
        view("button_share").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("started 42", "shared 42 [Weibo] []"), reported);
        assertEquals("Sharing failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        awaitFinish();
    }

    @Test
    public void shareToOthersOpensTheChooserAndCloseReportsOnce() {
        // Share to others opens a chooser around a send intent whose text is the message and the
        // link joined by a space.
        view("text_shareToOthers").performClick();
        Intent chooser = shadowOf(wrapper).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I made it https://example.org/v/3", send.getStringExtra(Intent.EXTRA_TEXT));

        // Closing reports once, with the configured count and names, and finishes the screen.
        view("button_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("closed 42 2 [Weibo, Others]"), reported);
        assertTrue(wrapper.isFinishing());
    }
}
