/*
 * Handles the tap broadcast of a GetSocial notification. It stores the parcelled
 * NotificationObject as Base64 text in private SharedPreferences, then starts the app. It prefers
 * an activity in this package that handles getsocial.intent.action.NOTIFICATION_RECEIVE and falls
 * back to the launch intent. readSharedPreferences later returns the stored notification once and
 * clears the store; both preference methods are synchronized on the class.
 */
package im.getsocial.sdk.core.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.util.Base64;

import java.util.List;
import java.util.Map;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getName();

    /**
     * The preferences file is named after this class's full name.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TAG, android.content.Context.MODE_PRIVATE);
    }

    private static void launchApplication(Context context) {
        Intent appIntent;

        Intent intent = new Intent("getsocial.intent.action.NOTIFICATION_RECEIVE");
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // If several activities match, the first one returned is used; if none match and the
        // package has no launch intent, nothing is started.
        if (resolveInfos.isEmpty()) {
            appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            appIntent = new Intent();
            appIntent.setClassName(context, resolveInfos.get(0).activityInfo.name);
        }

        if (appIntent != null) {
            // NEW_TASK is required because the activity is started from a receiver context, not
            // from an activity.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appIntent);
        }
    }

    public static void onIntentReceived(Context context, Intent intent) {
        writeSharedPreferences(context, intent);
        launchApplication(context);
    }

    /**
     * Each stored value is decoded from Base64 into a Parcel and rebuilt; if several entries
     * existed, the last one iterated wins. Returns null when the store is empty. All entries are
     * cleared after reading, so a second call returns null.
     */
    public static synchronized NotificationObject readSharedPreferences(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        NotificationObject notification = null;

        for (Map.Entry<String, ?> e: prefs.getAll().entrySet()) {
            Parcel parcel = Parcel.obtain();
            try {
                byte[] bytes = Base64.decode((String)e.getValue(), Base64.DEFAULT);
                parcel.unmarshall(bytes, 0, bytes.length);
                // The position is reset to 0 after unmarshall so that reading starts at the first
                // field.
                parcel.setDataPosition(0);
                notification = new NotificationObject(parcel);
            } finally {
                parcel.recycle();
            }
        }

        // Clear all entries
        prefs.edit().clear().apply();

        return notification;
    }

    /**
     * Clearing before putting keeps only the newest notification. The key is the text of the
     * intent's data URI, which carries the guid. The marshalled bytes are stored as a Base64
     * string because SharedPreferences holds only primitives and strings.
     */
    private static synchronized void writeSharedPreferences(Context context, Intent intent) {
        SharedPreferences prefs = getSharedPreferences(context);
        NotificationObject notification = intent.getParcelableExtra(GetSocialGcmBroadcastObserver.KEY_GET_SOCIAL_NOTIFICATION);

        Parcel parcel = Parcel.obtain();
        try {
            notification.writeToParcel(parcel, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putString(String.valueOf(intent.getData()), Base64.encodeToString(parcel.marshall(), Base64.DEFAULT));
            editor.apply();
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onIntentReceived(context, intent);
    }
}
