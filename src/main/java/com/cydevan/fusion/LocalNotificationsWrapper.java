package com.cydevan.fusion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the Fusion engine's notifications.
 */
public class LocalNotificationsWrapper {
	/** The app's name, the title of a notification that has none. */
	public static String getNameFor(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Posts a notification now, tagged with id. Icons and the sound are resource names (drawable
	 * and raw); an empty or unknown small icon gives the app's icon, "default" the default sound.
	 * Tapping it opens the app with the payload in the extra "payload".
	 */
	public static void notifyImmediately(Context context, String id, String title, String alert, int badge,
			String smallIcon, String sound, String largeIcon, String payload) {
		String pkg = context.getPackageName();
		int smallId = context.getResources().getIdentifier(smallIcon, "drawable", pkg);
		int largeId = context.getResources().getIdentifier(largeIcon, "drawable", pkg);
		int soundId = context.getResources().getIdentifier(sound, "raw", pkg);

		Intent open = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (open == null) open = new Intent();
		open.putExtra("payload", payload);
		PendingIntent pintent = PendingIntent.getActivity(context, id == null ? 0 : id.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT);

		String channelId = "fusion";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, getNameFor(context), NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(smallId != 0 ? smallId : context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(alert)
				.setTicker(alert)
				.setNumber(badge)
				.setAutoCancel(true)
				.setContentIntent(pintent);
		if (largeId != 0) builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeId));
		if ("default".equals(sound)) builder.setDefaults(Notification.DEFAULT_SOUND);
		else if (soundId != 0) builder.setSound(Uri.parse("android.resource://" + pkg + "/" + soundId));

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, 0, builder.build());
	}
}
