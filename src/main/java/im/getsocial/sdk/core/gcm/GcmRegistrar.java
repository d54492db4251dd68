/*
 * Starts a background thread that reads the game's push-notification settings from the current
 * Session. When push is enabled, it registers the device with GCM under the configured sender id.
 */
package im.getsocial.sdk.core.gcm;

import android.content.Context;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.resources.PushNotificationsSummary;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.util.Log;

public class GcmRegistrar {

  private static final String TAG = GcmRegistrar.class.getSimpleName();

  public static void registerAsync(final Context context) {
    Log.i(TAG, "Async registration started.");
    new Thread() {

      @Override
      public void run() {
        // Reading the session and registering happen on the new thread, not the caller's. The id
        // returned by register is not used here.
        PushNotificationsSummary summary = ((AuthGame) Session.getInstance().get(Session.Entity.Type.GAME).getResource()).getPushNotificationsSummary();
        if (summary.getEnabled()) {
          Log.i(TAG, "Got sender Property.");
          String senderId = summary.getSenderId();
          GoogleCloudMessaging.register(context, senderId);
        } else {
          Log.i(TAG, "Push notifications are disabled.");
        }
      }
    }.start();
  }

}
