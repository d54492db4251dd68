/*
 * Runs the push notification path end to end against the test server. One user's post is liked by
 * a second user, giving the author a notification. A registration intent sends the token to the
 * server together with the current language, and it is sent again when the language changes. A
 * receive intent arriving while the activity is paused posts a system notification and updates the
 * unread count. Tapping that notification starts the activity and, after resume, opens a
 * UserProfile and marks the notification read.
 */
package im.getsocial.sdk.core.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import im.getsocial.sdk.core.CoreTest;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.content.UserProfile;
import im.getsocial.sdk.core.operations.GetActivities;
import im.getsocial.sdk.core.operations.GetNotifications;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

public class PushTest extends CoreTest {

    @Test
    public void pushRegistersItsTokenShowsMessagesAndATapOpensWhatTheyAreAbout() {
        logIn("generic", "author", "Ann");
        String author = getSocial.getLoggedInUser().getGuid();
        post("Look");
        logOut();
        logIn("generic", "fan", "Bo");
        GetActivities getActivities = new GetActivities();
        assertTrue(run(getActivities));
        // Bo's like creates the notification that the author fetches next.
        getActivities.activities.get(0).toggleLike(activity);
        logOut();
        logIn("generic", "author", "Ann");
        GetNotifications getNotifications = new GetNotifications();
        assertTrue(run(getNotifications));
        String notification = getNotifications.notifications.get(0).getGuid();

        new GcmBroadcastReceiver().onReceive(activity, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
        // The server stores the token followed by the language code, so changing the language must
        // re-register the token.
        await(() -> "token-1 en".equals(server.pushRegistration(author)));
        getSocial.setLanguage("de");
        await(() -> "token-1 de".equals(server.pushRegistration(author)));

        // The activity is paused and loses focus before the message arrives, as it would with the
        // app in the background.
        activityController.pause().windowFocusChanged(false);
        // The message carries the fetched notification's guid under g_nid and the author's guid in
        // both uid and the a payload; the tap below ends on a UserProfile screen.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("g_nid", notification).putExtra("message", "Bo liked your post")
                .putExtra("uid", author).putExtra("a", "[\"1\",\"" + author + "\"]").putExtra("ts", "" + System.currentTimeMillis()).putExtra("unc", "{\"26\":1}");
        new GcmBroadcastReceiver().onReceive(activity, message);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Bo liked your post", shown.extras.getString(Notification.EXTRA_TEXT));
        // The unread count is taken from the message, without fetching notifications again.
        assertEquals(1, getSocial.getUnreadNotificationsCount());

        ShadowPendingIntent tap = shadowOf(shown.contentIntent);
        // The intent saved inside the notification's PendingIntent is handed to
        // NotificationReceiver directly, as happens when the user taps.
        new NotificationReceiver().onReceive(activity, tap.getSavedIntent());
        assertEquals("com.talrira.benjibananas.JNIActivity", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        activityController.resume();
        // onResume is called explicitly so that the SDK acts on the tapped notification once the
        // activity is back.
        getSocial.onResume(activity);
        await(() -> GetSocial.getController().getCurrentContentView() instanceof UserProfile);
        // Polling until the first notification reads as read shows that the tap marked it on the
        // server.
        await(() -> run(getNotifications) && getNotifications.notifications.get(0).isRead());
    }
}
