/*
 * Tracks whether the device is connected by registering a connectivity broadcast receiver on the
 * application context in onResume and removing it in onPause. Each check stores the fresh state
 * and tells the listeners only when it differs from the stored one. While paused, isConnected
 * keeps answering from the last check.
 */
package im.getsocial.sdk.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the network connection while the app is resumed, and tells the listeners when it is lost
 * or regained.
 */
public class Internet {
    /**
     * A copy-on-write list lets listeners be added while update is iterating over them.
     */
    private static final List<OnInternetIsConnectedChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until the first check.
     */
    private static Boolean connected;
    /**
     * Kept so that onPause unregisters from the same context the receiver was registered on.
     */
    private static Context registeredContext;
    private static BroadcastReceiver receiver;

    public interface OnInternetIsConnectedChangedListener {
        void onInternetIsConnectedChanged(boolean isConnected);
    }

    public static void addOnIsConnectedChangedListener(OnInternetIsConnectedChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * True unless the last check found no connection.
     */
    public static boolean isConnected() {
        return connected == null || connected;
    }

    public static synchronized void onResume(Context context) {
        Context application = context.getApplicationContext();
        // A second onResume without an onPause reuses the receiver instead of registering it
        // twice.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update(context);
                }
            };
            registeredContext = application;
            application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Checks at once, so a change that happened while paused is noticed and reported on
        // resume.
        update(application);
    }

    public static synchronized void onPause() {
        if (receiver != null) {
            registeredContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The first check only sets the state; later ones that change it notify the listeners.
     */
    private static void update(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean now = network != null && network.isConnected();
        // E.g. stored false and now true notifies with true; a stored null notifies nobody.
        boolean changed = connected != null && connected != now;
        connected = now;
        if (changed) {
            for (OnInternetIsConnectedChangedListener listener : listeners) {
                listener.onInternetIsConnectedChanged(now);
            }
        }
    }
}
