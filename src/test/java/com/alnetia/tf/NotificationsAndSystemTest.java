/*
 * Exercises the notification, shortcut, install referrer and system helpers against Robolectric's
 * alarm, notification, broadcast and activity shadows. The notification test follows local
 * notifications from scheduling, through an alarm firing, to the posted notification and then
 * cancellation. The other tests launch the activity and check what it broadcasts, stores or does
 * to its own task. Nothing here reads the native call log.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.device.yearclass.YearClass;
import com.talrira.benjibananas.JNIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotificationsAndSystemTest {
    private Application app;

    @Before
    public void setUp() {
        // The same application object the activity uses, so its system services and sent
        // broadcasts are the ones inspected below.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void localNotificationsAreScheduledPostedAndCancelled() throws Exception {
        Robolectric.buildActivity(JNIActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Delays of 60 and 120 are expected to trigger 60000 ms apart, that is (120 - 60) * 1000,
        // so the delay is in seconds.
        TfNotificationCreator.postLocalNotification("u1", 60, "Player", "Come back", "Tick");
        TfNotificationCreator.postLocalNotification("u2", 120, "Player", "Play again", "Tick");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The test takes the first scheduled alarm as the one for "u1", whose notification is
        // checked below.
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(60000, scheduled.get(1).getTriggerAtMs() - alarm.getTriggerAtMs());

        // Firing the alarm's PendingIntent queues a broadcast; idling the main looper delivers it
        // so the notification gets posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by tag "u1" and id 1.
        Notification shown = shadowOf(notifications).getNotification("u1", 1);
        assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification is expected to open the game activity.
        assertEquals(JNIActivity.class.getName(), opens.getComponent().getClassName());

        TfNotificationCreator.cancelNotification("u2");
        // Cancelling a notification that is still pending is expected to remove its alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        TfNotificationCreator.cancelNotification("u1");
        // Cancelling one already shown is expected to remove the posted notification.
        assertNull(shadowOf(notifications).getNotification("u1", 1));
        // A notification delivered straight to the receiver, with no alarm, is also expected to be
        // cleared by cancelAllLocalNotifications.
        new TfNotificationCallback().onReceive(app, new Intent().putExtra("uuid", "u3"));
        TfNotificationCreator.cancelAllLocalNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }

    private List<Intent> shortcutBroadcasts() {
        // Keeps only launcher shortcut installs from all broadcasts the application sent.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void shortcutIsAddedOnTheFirstStartOnly() {
        Robolectric.buildActivity(JNIActivity.class).setup();
        assertEquals(1, shortcutBroadcasts().size());
        Intent add = shortcutBroadcasts().get(0);
        // The default is true, so this passes only if the extra is set to false.
        assertFalse(add.getBooleanExtra("duplicate", true));
        assertFalse(add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME).isEmpty());
        assertNotNull(add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));

        // A second launch in the same test is expected to send no further shortcut, so the
        // first-start state lasts across activities.
        Robolectric.buildActivity(JNIActivity.class).setup();
        assertEquals(1, shortcutBroadcasts().size());
    }

    @Test
    public void installReferrerIsStoredAndReturned() {
        Robolectric.buildActivity(JNIActivity.class).setup();
        // Empty before any referrer arrives.
        assertEquals("", TfTrackingReceiver.getReferrer());
        // Addressed to the app's own package; idling the main looper delivers it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=friend"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=friend", TfTrackingReceiver.getReferrer());
    }

    @Test
    public void quitBackgroundFramerateAndYearClass() {
        JNIActivity activity = Robolectric.buildActivity(JNIActivity.class).setup().get();
        JNILib.set_framerate(30);
        assertEquals(30, JNILib.get_framerate());
        // Expected to match the YearClass library's own value for this application.
        assertEquals(YearClass.get(app), JNILib.getYearClass());

        // Moving the task back leaves the activity running, while system_exit is expected to
        // finish it.
        JNILib.system_deactivate_task();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        JNILib.system_exit();
        assertTrue(activity.isFinishing());
    }
}
