package im.getsocial.sdk.core.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Handles what GCM delivers to GcmBroadcastReceiver: the outcome of a registration and the messages.
 */
public interface GcmBroadcastObserver {
    void onRegistrationError(String error);

    void onRegistrationSuccess(String deviceToken);

    void onUnregistrationSuccess();

    void onNotificationReceived(Context context, Intent intent);
}
