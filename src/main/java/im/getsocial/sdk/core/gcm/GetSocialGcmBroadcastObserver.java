/*
 * Handles GCM callbacks for the SDK. An incoming message becomes a NotificationObject, parsed from
 * the payload extra if present, otherwise from individual extras. It is dropped if invalid or if
 * its guid was already seen; otherwise it updates the unread counter. When the SDK's activity
 * lacks window focus, it also posts a system notification whose tap broadcasts
 * im.getsocial.sdk.intent.RECEIVE with the parcelled object. Registration success sends the device
 * token to the server; errors and unregistration are only logged.
 */
package im.getsocial.sdk.core.gcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.ToggleRead;
import im.getsocial.sdk.core.operations.UserPushNotificationsCreate;
import im.getsocial.sdk.core.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GetSocialGcmBroadcastObserver implements GcmBroadcastObserver {

  /**
   * Extra key under which the parcelled NotificationObject travels in the tap intent;
   * NotificationReceiver reads it back with this same key.
   */
  public static final String KEY_GET_SOCIAL_NOTIFICATION = "key_get_social_notification";

  private static final String TAG = GetSocialGcmBroadcastObserver.class.getSimpleName();

  /**
   * Guids of notifications already handled in this process. The set only grows, and access is
   * guarded by synchronizing on the set itself.
   */
  private static final Set<String> receivedNotifications = new HashSet<String>();

  public GetSocialGcmBroadcastObserver() {
  }

  /**
   * Runs the notification's actions first, then sends a ToggleRead operation with status "1" for
   * its guid, then tracks push_notification_clicked.
   */
  public static void processNotificationObject(Context context, NotificationObject notificationObject) {
    notificationObject.performActions();
    ToggleRead operation = new ToggleRead();
    operation.id = notificationObject.getGuid();
    operation.status = "1";
    OperationHandler.getInstance().sendOperation(operation);
    trackNotificationAnalyticsEvent(context, "push_notification_clicked", notificationObject);
  }

  /**
   * From Android O on, a "getsocial" channel titled with the app label is created and the
   * notification is bound to it. Creating a channel whose id already exists does not duplicate it.
   * Before Jelly Bean, getNotification is used because build() is not available there.
   */
  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private static void showNotificationSDK11OrHigher(Context context, PendingIntent intent, int notificationId, int iconResId, CharSequence currentTitle, CharSequence someNotificationText) {
    Notification.Builder notificationBuilder = new Notification.Builder(context)
        .setSmallIcon(iconResId)
        .setTicker(someNotificationText)
        .setWhen(System.currentTimeMillis())
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setContentTitle(currentTitle)
        .setContentText(someNotificationText)
        .setContentIntent(intent);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
          new NotificationChannel("getsocial", currentTitle, NotificationManager.IMPORTANCE_DEFAULT));
      notificationBuilder.setChannelId("getsocial");
    }

    Notification notification = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? notificationBuilder.getNotification() : notificationBuilder.build();

    // Auto-cancel removes the notification from the tray once it is tapped.
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, notification);
  }

  /**
   * Pre-Honeycomb path, used because Notification.Builder is not available there; it uses the
   * Notification constructor and setLatestEventInfo.
   */
  @TargetApi(Build.VERSION_CODES.FROYO)
  private static void showNotificationSDKLessThan11(Context context, PendingIntent intent, int notificationId, int iconResId, CharSequence currentTitle, CharSequence someNotificationText) {
    Notification notification = new Notification(iconResId, someNotificationText, System.currentTimeMillis());
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.setLatestEventInfo(context, currentTitle, someNotificationText, intent);

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, notification);
  }

  /**
   * Only the notification guid is sent as event data.
   */
  private static void trackNotificationAnalyticsEvent(Context context, String eventName, NotificationObject gsObject) {
    Map<String, Object> dataMap = new HashMap<String, Object>();
    dataMap.put("notification_id", gsObject.getGuid());
    Analytics.getInstance(context.getApplicationContext()).track(eventName, dataMap);
  }

  @Override
  public void onNotificationReceived(final Context context, Intent intent) {
    NotificationObject notificationObject = null;
    boolean isActivityInForeground = false;
    // A null anywhere along getController().getActivity() leaves the flag false, which is treated
    // as the app being in the background.
    try {
      isActivityInForeground = GetSocial.getController().getActivity().hasWindowFocus();
    } catch (NullPointerException npe) {
      // Activity is not in foreground
    }

    // A payload extra that fails validation ends processing. The individual-extras fallback below
    // runs only when there is no payload extra at all.
    if (intent.hasExtra("payload")) {
      notificationObject = new NotificationObject(intent.getStringExtra("payload"));
      if (!notificationObject.isValid()) {
        Log.i(TAG, "No valid payload found, notification ignored.");
        return;
      }
    }

    if (notificationObject == null) {
      notificationObject = new NotificationObject(intent);
      if (!notificationObject.isValid()) {
        Log.i(TAG, "No valid extras found, notification ignored.");
        return;
      }
    }

    // The check-and-add and the counter update run under one lock, so two deliveries of the same
    // guid cannot both get through.
    synchronized (receivedNotifications) {
      if (receivedNotifications.contains(notificationObject.getGuid())) {
        return;
      }
      receivedNotifications.add(notificationObject.getGuid());
      // The long counter is narrowed to int. The unread count is updated even when the app is in
      // the foreground and no system notification is posted.
      UnreadNotificationsCountMonitor.getInstance().setNumber((int)notificationObject.getCounter(), notificationObject.getTimestamp());

      // In the foreground, nothing is posted and no received event is tracked.
      if (!isActivityInForeground) {
        // Build intent for the BroadcastReceiver
        Intent broadcastReceiverIntent = new Intent("im.getsocial.sdk.intent.RECEIVE");
        // Set data so that intent is not cached when creating PendingIntent
        broadcastReceiverIntent.setData(Uri.parse("getSocialNotificationId://" + notificationObject.getGuid()));
        // NotificationObject is Parcelable, so it travels inside the intent and is rebuilt through
        // its CREATOR.
        broadcastReceiverIntent.putExtra(KEY_GET_SOCIAL_NOTIFICATION, notificationObject);

        // Build a unique requestCode for the PendingIntent.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        // notificationId is the current millis modulo Integer.MAX_VALUE, so it fits in an int; for
        // example, 4294967300 % 2147483647 gives 6. It serves as both request code and
        // notification id. Together with the guid-specific data URI, it keeps each PendingIntent
        // distinct, and FLAG_UPDATE_CURRENT refreshes the extras of any matching one.
        PendingIntent pendingBroadcastReceiverIntent = PendingIntent.getBroadcast(context, notificationId, broadcastReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The app's icon and its label string resource become the notification's icon and title.
        int iconResId = context.getApplicationInfo().icon;
        CharSequence currentTitle = context.getString(context.getApplicationInfo().labelRes);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          showNotificationSDKLessThan11(context, pendingBroadcastReceiverIntent, notificationId, iconResId, currentTitle, notificationObject.getMessage());
        } else {
          showNotificationSDK11OrHigher(context, pendingBroadcastReceiverIntent, notificationId, iconResId, currentTitle, notificationObject.getMessage());
        }

        // The received event is tracked only for notifications that were actually posted.
        trackNotificationAnalyticsEvent(context, "push_notification_received", notificationObject);
      }
    }
  }

  @Override
  public void onRegistrationError(String error) {
    Log.e(TAG, "Error when registering for GCM: " + error);
  }

  /**
   * The token is sent only when OperationHandler.getInstance() returns non-null; otherwise it is
   * dropped after logging.
   */
  @Override
  public void onRegistrationSuccess(String deviceToken) {
    Log.i(TAG, "Got registration Property.");
    UserPushNotificationsCreate operation = new UserPushNotificationsCreate();
    operation.token = deviceToken;

    OperationHandler handler = OperationHandler.getInstance();
    if (handler != null) {
      handler.sendOperation(operation);
    }
  }

  @Override
  public void onUnregistrationSuccess() {
    Log.i(TAG, "Unregistration completed.");
  }
}
