/*
 * Turns an alarm broadcast into a posted notification. The intent must carry a uuid extra; if
 * there are no extras, or no uuid, nothing is shown. The optional from, message and ticker extras
 * replace fixed default texts. Tapping the notification launches JNIActivity with the main action.
 */
package com.alnetia.tf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.talrira.benjibananas.JNIActivity;
import com.talrira.benjibananas.R;

public class TfNotificationCallback extends BroadcastReceiver {
    NotificationManager nm;
    @Override
    public void onReceive(Context context, Intent intent) {
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        if (!extras.containsKey("uuid"))
            return;

        String uuid = extras.getString("uuid");
        CharSequence from = "Alnetia";
        if (extras.containsKey("from"))
            from = extras.getCharSequence("from");
        CharSequence message = "Play me!";
        if (extras.containsKey("message"))
            message = extras.getCharSequence("message");
        CharSequence ticker = "Play me!";
        if (extras.containsKey("ticker"))
            ticker = extras.getCharSequence("ticker");

        Intent notificationIntent = new Intent(context, JNIActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        PendingIntent pintent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
        Bitmap large_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large);

        // Channels exist only from Android O onward. The channel id "game" must equal the id given
        // to the builder below. Creating the channel on every receive is allowed, because a
        // channel that already has that id is reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel("game",
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new NotificationCompat.Builder(context, "game").
                setSmallIcon(R.drawable.notification).
                setLargeIcon(large_icon).
                setTicker(ticker, null).
                setContentTitle(from).
                setContentText(message).
                setGroup("game").
                setContentIntent(pintent).
                build();

        // The pair of tag uuid and id 1 identifies the notification. A second alarm with the same
        // uuid therefore replaces it, and cancel(uuid, 1) in TfNotificationCreator removes it.
        nm.notify(uuid, 1, notification);
    }
}
