package im.getsocial.sdk.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * Checks that the app's manifest declares the receivers that push notifications need, and warns in
 * the log when it does not.
 */
public class ConfigurationHelper {
    public static void checkPushConfiguration(Context context) {
        warnIfUnhandled(context, "com.google.android.c2dm.intent.RECEIVE", "im.getsocial.sdk.core.gcm.GcmBroadcastReceiver");
    }

    public static void checkProxyActivityConfiguration(Context context) {
        warnIfUnhandled(context, "im.getsocial.sdk.intent.RECEIVE", "im.getsocial.sdk.core.gcm.NotificationReceiver");
    }

    private static void warnIfUnhandled(Context context, String action, String receiver) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            Log.w("Push notifications need %s declared in the manifest for %s", receiver, action);
        }
    }
}
