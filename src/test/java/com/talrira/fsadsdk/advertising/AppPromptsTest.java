/*
 * Checks AdManager's rating prompt. It is expected to stay hidden for the first seven askRating
 * calls, appear on the eighth, and open the game's market page when its positive button is
 * pressed. After that press, eight more asks, enough for another prompt, are expected to show no
 * second dialog.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppPromptsTest {

    @Test
    public void everyEighthAskPromptsForARatingUntilTheAppIsRated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager(activity);
        ads.manage();
        for (int i = 1; i < 8; i++) {
            ads.askRating();
        }
        // No dialog at all is expected before the eighth ask.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ads.askRating();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The market intent is started through the main looper, so the looper is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.talrira.benjibananas",
                shadowOf(activity).getNextStartedActivity().getDataString());

        for (int i = 0; i < 8; i++) {
            ads.askRating();
        }
        // getShownDialogs counts every dialog since the test began, so the count of 1 shows the
        // later asks showed none.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }
}
