/*
 * Drives the game's static bridges to the social SDK, analytics and consent libraries from a
 * JNIActivity started by Robolectric. Each test checks what a bridge reports back through
 * Natives.calls or writes to the log. Setup registers the SDK's init provider before it builds the
 * activity, then clears Natives.calls so that each test sees only the calls it triggers. Dialog
 * flows are posted to the main looper, so tests idle the looper before they read the latest
 * AlertDialog.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.talrira.benjibananas.JNIActivity;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialInitProvider;
import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.communities.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SocialAnalyticsAndConsentTest {
    /**
     * The activity from start(); the consent test uses its connectivity service to take the
     * network away.
     */
    private JNIActivity activity;

    @Before
    public void start() {
        // Android creates the manifest's providers as the app starts; Robolectric leaves it to tests.
        Robolectric.setupContentProvider(GetSocialInitProvider.class);
        // The activity is built after the provider, and the first test asserts that
        // IsInitialized() is already true when a test body begins.
        activity = Robolectric.buildActivity(JNIActivity.class).setup().get();
        // Calls recorded while the activity starts are dropped here, so the exact list assertions
        // below begin from an empty list.
        Natives.calls.clear();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so that posted dialog shows and
        // dismiss callbacks happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String logs(String tag) {
        // Joins the tag's messages in logging order with newlines, so two entries "a" and "b" give
        // "a\nb".
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void getSocialInitializationCountAndNotificationCenter() {
        assertTrue(TfGetSocial.IsInitialized());
        // NotifyOnInitialized reports first; the two received notifications then make
        // NotifyOnCount report 2.
        TfGetSocial.NotifyOnInitialized();
        Notifications.receive("Gift", "A gift for you");
        Notifications.receive("Friend", "Mia joined");
        TfGetSocial.NotifyOnCount();
        assertEquals(Arrays.asList("NotifyWhenInitialized()", "NotifyWithCount(2)"), Natives.calls);

        // The center is shown through the main looper, so the dialog exists only after idle().
        TfGetSocial.ShowNotificationCenter();
        idle();
        AlertDialog center = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(center.isShowing());
        // Items read "title: text", with the first notification received in the first row.
        assertEquals("Gift: A gift for you", center.getListView().getAdapter().getItem(0));
        assertTrue(Natives.called("NotifyOnNotificationCenterOpen()"));
        center.dismiss();
        idle();
        assertTrue(Natives.called("NotifyOnNotificationCenterClosed()"));
        // Once the center has been opened and closed, the count reads 0.
        TfGetSocial.NotifyOnCount();
        assertTrue(Natives.called("NotifyWithCount(0)"));
    }

    @Test
    public void userUpdateBatchesApplyWholeOrFail() {
        // Edits between StartUserUpdate and EndUserUpdate apply together when the batch ends:
        // level 3 plus 2 gives 5, hat set then removed leaves only level, coins 10 minus 2.5 gives
        // 7.5, and gems, which was absent, plus 1 gives 1.
        TfGetSocial.StartUserUpdate();
        TfGetSocial.updateDisplayName("Player");
        TfGetSocial.updateAvatarUrl("https://example.org/player.png");
        TfGetSocial.setPublicProperty("level", "3");
        TfGetSocial.incrementPublicProperty("level", 2);
        TfGetSocial.setPublicProperty("hat", "red");
        TfGetSocial.removePublicProperty("hat");
        TfGetSocial.setPrivateProperty("coins", "10");
        TfGetSocial.decrementPrivateProperty("coins", 2.5);
        TfGetSocial.incrementPrivateProperty("gems", 1);
        TfGetSocial.EndUserUpdate();
        assertEquals(Arrays.asList("NotifyOnUserUpdateSuccess()"), Natives.calls);
        CurrentUser user = GetSocial.getCurrentUser();
        assertEquals("Player", user.getDisplayName());
        assertEquals("https://example.org/player.png", user.getAvatarUrl());
        assertEquals("{level=5}", user.getPublicProperties().toString());
        assertEquals("7.5", user.getPrivateProperties().get("coins"));
        assertEquals("1", user.getPrivateProperties().get("gems"));

        // Incrementing the text "blue" fails, and the whole batch is rejected, so the earlier
        // display-name change is not applied either.
        TfGetSocial.StartUserUpdate();
        TfGetSocial.updateDisplayName("Other");
        TfGetSocial.setPublicProperty("hat", "blue");
        TfGetSocial.incrementPublicProperty("hat", 1);
        TfGetSocial.EndUserUpdate();
        assertTrue(Natives.called("NotifyOnUserUpdateFailed(The property hat is not a number)"));
        assertEquals("Player", user.getDisplayName());
        assertEquals("{level=5}", user.getPublicProperties().toString());

        TfGetSocial.StartUserUpdate();
        // A display name made only of whitespace counts as empty.
        TfGetSocial.updateDisplayName(" ");
        TfGetSocial.EndUserUpdate();
        assertTrue(Natives.called("NotifyOnUserUpdateFailed(The display name can't be empty)"));
    }

    @Test
    public void customIdentitySucceedsConflictsOrFails() {
        // The same identity set twice succeeds both times. A different user id for the same
        // provider conflicts, and an empty user id fails.
        TfGetSocial.setCustomIdentity("game", "player-1", "token");
        TfGetSocial.setCustomIdentity("game", "player-1", "token");
        TfGetSocial.setCustomIdentity("game", "player-2", "token");
        TfGetSocial.setCustomIdentity("game", "", "token");
        assertEquals(Arrays.asList("NotifyOnUserIdentitySuccess()", "NotifyOnUserIdentitySuccess()",
                "NotifyOnUserIdentityConflict()",
                "NotifyOnUserIdentityFailed(An identity needs a provider, a user id and a token)"), Natives.calls);
    }

    @Test
    public void customEventsCarryTheirParametersOnce() {
        // A later value for the same key replaces the earlier one. Parameters travel with the next
        // tracked event only, so quit is logged with an empty map.
        TfGetSocial.setCustomEventParams("level", "3");
        TfGetSocial.setCustomEventParams("level", "4");
        TfGetSocial.trackCustomEvent("level_up");
        TfGetSocial.trackCustomEvent("quit");
        assertEquals("trackCustomEvent level_up {level=4}\ntrackCustomEvent quit {}", logs("GetSocial"));
    }

    @Test
    public void analyticsReachTheAnalyticsSdk() {
        Bundle params = new Bundle();
        params.putString("item", "gem");
        // Event, user property and user id all land under the FA tag. The crash reporter's user id
        // goes only to its own tag.
        TfFirebase.logEvent("purchase", params);
        TfFirebase.setUserProperty("tier", "gold");
        TfFirebase.setUserId("player-1");
        TfFirebase.setCrashlyticsUserId("player-1");
        assertEquals("logEvent purchase item=gem\nsetUserProperty tier=gold\nsetUserId player-1", logs("FA"));
        assertEquals("setUserId player-1", logs("FirebaseCrashlytics"));
    }

    @Test
    public void consentFormIsShownWhileRequiredAndFailuresAreLogged() {
        // While consent is required the form shows, and its positive button dismisses it.
        TfUmp.MaybeAskForConsent();
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(form.isShowing());

        // Once the form is answered, asking again opens no new dialog: the latest dialog is still
        // the first form.
        TfUmp.MaybeAskForConsent();
        idle();
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check fails, and the failure is logged under TfUmp.TAG as
        // "code: message", here code 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        TfUmp.MaybeAskForConsent();
        assertEquals("2: No network to check the consent status", logs(TfUmp.TAG));
    }
}
