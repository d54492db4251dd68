/*
 * Receives GCM broadcasts and routes them by action to a replaceable, process-wide observer.
 * Registration results go to the error, success or unregistration callback, depending on which
 * extra is present, and received messages go to the notification callback. The observer defaults
 * to GetSocialGcmBroadcastObserver.
 */
package im.getsocial.sdk.core.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.getsocial.sdk.core.GetSocial;

public class GcmBroadcastReceiver extends BroadcastReceiver {
  private static GcmBroadcastObserver gcmBroadcastObserver_ = new GetSocialGcmBroadcastObserver();

  /**
   * Static, so it can be called without a receiver instance. Actions are compared ignoring case;
   * an unknown action, or a registration intent with none of the three extras, is dropped.
   */
  public static void onIntentReceived(Context context, Intent intent) {
    // Call any method to force the load of the singleton
    GetSocial.getInstance(context.getApplicationContext());

    String action = intent.getAction();
    // Result of a GCM registration request
    if ("com.google.android.c2dm.intent.REGISTRATION".equalsIgnoreCase(action)) {
      // The error extra is checked first, so an intent carrying both error and registration_id is
      // treated as a failure.
      if (intent.hasExtra("error")) {
        gcmBroadcastObserver_.onRegistrationError(intent.getStringExtra("error"));
      } else if (intent.hasExtra("registration_id")) {
        String deviceToken = intent.getStringExtra("registration_id");
        gcmBroadcastObserver_.onRegistrationSuccess(deviceToken);
      } else if (intent.hasExtra("unregistered")) {
        gcmBroadcastObserver_.onUnregistrationSuccess();
      }
    } else if ("com.google.android.c2dm.intent.RECEIVE".equalsIgnoreCase(action)) {
      gcmBroadcastObserver_.onNotificationReceived(context, intent);
    }
  }

  /**
   * Replaces the observer for all later intents; the field is static, so the change applies across
   * the whole process.
   */
  protected static void setNotificationIntentHandler(GcmBroadcastObserver ingcmBroadcastObserver_) {
    gcmBroadcastObserver_ = ingcmBroadcastObserver_;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    onIntentReceived(context, intent);
  }
}
