/*
 * Schedules and cancels local notifications for static callers, using the activity stored by
 * comOnCreate. Scheduling sets an alarm whose broadcast reaches TfNotificationCallback, which
 * builds the notification from the extras set here. Cancelling clears both an already shown
 * notification and a pending alarm for the same uuid.
 */
package com.alnetia.tf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TfNotificationCreator implements TfComponent {
    static public TfInfo info_;

    // Setup
    @Override
    public void comOnCreate(TfInfo info) {
        info_ = info;
    }
    @Override public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
    @Override public void comOnStart(TfInfo info) {}
    @Override public void comOnRestart(TfInfo info) {}
    @Override public void comOnResume(TfInfo info) {}
    @Override public void comOnPause(TfInfo info) {}
    @Override public void comOnStop(TfInfo info) {}
    @Override public void comOnDestroy(TfInfo info) {}

    static public void postLocalNotification(String uuid, long fromX, String from, String body, String ticker) {
        Context context = info_.activity_;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, TfNotificationCallback.class);
        // The data URI makes the intent differ for each uuid, because extras are ignored when
        // PendingIntents are matched. All requests share request code 0, so without it two uuids
        // would share one PendingIntent.
        alarmIntent.setData(Uri.parse("custom://" + uuid));
        alarmIntent.putExtra("from", from);
        alarmIntent.putExtra("message", body);
        alarmIntent.putExtra("ticker", ticker);
        alarmIntent.putExtra("uuid", uuid);
        // FLAG_ONE_SHOT lets the PendingIntent fire once. For example, a fromX of 90 schedules the
        // alarm 90000 ms after the current wall-clock time, and the alarm wakes the device if it
        // is asleep.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        // fromX is the delay in seconds
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (fromX * 1000), pendingIntent);
    }

    static public void cancelAllLocalNotifications() {
        ((NotificationManager) info_.activity_.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    static public void cancelNotification(String uuid) {
        Context context = info_.activity_;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(uuid, 1);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, TfNotificationCallback.class);
        alarmIntent.setData(Uri.parse("custom://" + uuid));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        am.cancel(pendingIntent);
    }

}
