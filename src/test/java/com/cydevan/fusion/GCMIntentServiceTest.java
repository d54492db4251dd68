/*
 * Calls GCMIntentService's callbacks directly and checks where each message goes. The PushNatives
 * shadow replaces RemoteNotificationsClientWrapper's native announce methods with ones that append
 * to the static announced list. The notification manager's shadow shows what was posted. The
 * static sm_paused flag decides whether a message reaches the engine or becomes a notification, so
 * setup resets that flag and the enabled state before creating the service.
 */
package com.cydevan.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/** Push: the GCM service's callbacks reach the Fusion engine's native library or a local notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GCMIntentServiceTest.PushNatives.class)
public class GCMIntentServiceTest {
    /**
     * Static because the shadow's methods are static; it is cleared in start().
     */
    static final List<String> announced = new ArrayList<>();

    /** Records what reaches the engine's native library. */
    @Implements(RemoteNotificationsClientWrapper.class)
    public static class PushNatives {
        /**
         * Each entry is prefixed with its kind, so one list checks both order and kind.
         */
        @Implementation protected static void announceMessage(String payload) { announced.add("message " + payload); }
        @Implementation protected static void announceRegistrationID(String id) { announced.add("registration " + id); }
    }

    private GCMIntentService service;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        announced.clear();
        // Static flags outlive a test, so they are reset before the service is created.
        RemoteNotificationsClientWrapper.sm_paused = false;
        GCMIntentService.setEnabled(true);
        service = Robolectric.buildService(GCMIntentService.class).create().get();
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent message(String payload) {
        // The service reads the message JSON from the payload extra.
        return new Intent().putExtra("payload", payload);
    }

    @Test
    public void registrationMessagesAndErrorsReachTheWrappers() {
        service.onRegistered(service, "reg-1");
        String payload = "{\"gcm\":{\"alert\":\"Your turn\"}}";
        service.onMessage(service, message(payload));
        // With the host running, the registration and the message reach the engine in arrival
        // order, and no notification is posted.
        assertEquals(List.of("registration reg-1", "message " + payload), announced);
        assertEquals(0, notifications.size());

        // While the host is paused, a message becomes a notification that opens the app with it.
        RemoteNotificationsClientWrapper.sm_paused = true;
        payload = "{\"gcm\":{\"alert\":\"Come back\",\"title\":\"Fusion\"}}";
        service.onMessage(service, message(payload));
        // The notification is posted with tag package name plus ":remoteMessage" and id 0. Title
        // and text come from the gcm object, and its content intent carries the whole payload.
        Notification n = notifications.getNotification("com.cydevan.fusion:remoteMessage", 0);
        assertEquals("Fusion", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(payload, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("payload"));
        // The notification takes the place of the announcement, so the count stays at 2.
        assertEquals(2, announced.size());

        // Neither error is announced; the recoverable error returns true.
        service.onError(service, "ACCOUNT_MISSING");
        assertTrue(service.onRecoverableError(service, "SERVICE_NOT_AVAILABLE"));
        assertEquals(2, announced.size());
    }

    @Test
    public void aNotificationGoesToAChannelOfTheApp() {
        RemoteNotificationsClientWrapper.sm_paused = true;
        service.onMessage(service, message("{\"gcm\":{\"alert\":\"Hi\"}}"));
        Notification n = notifications.getNotification("com.cydevan.fusion:remoteMessage", 0);
        // The notification names a channel, and that channel exists in the manager.
        assertNotNull(n.getChannelId());
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void theAppNameTitlesAnUntitledMessageAndBadOrDisabledOnesAreDropped() {
        RemoteNotificationsClientWrapper.sm_paused = true;
        service.onMessage(service, message("{\"gcm\":{\"alert\":\"Hi\"}}"));
        Notification n = notifications.getNotification("com.cydevan.fusion:remoteMessage", 0);
        // A message without a title uses the app's label.
        assertEquals(service.getApplicationInfo().loadLabel(service.getPackageManager()).toString(),
                n.extras.getString(Notification.EXTRA_TITLE));
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // A payload with no gcm object, text that is not JSON, and an intent with no payload each
        // post nothing. A disabled service drops a message even while the host is running.
        service.onMessage(service, message("{\"alert\":\"no gcm object\"}"));
        service.onMessage(service, message("not json"));
        service.onMessage(service, new Intent());
        GCMIntentService.setEnabled(false);
        RemoteNotificationsClientWrapper.sm_paused = false;
        service.onMessage(service, message("{\"gcm\":{\"alert\":\"Hi\"}}"));
        assertEquals(0, notifications.size());
        assertTrue(announced.isEmpty());
        assertNull(notifications.getNotification("com.cydevan.fusion:remoteMessage", 0));
    }
}
