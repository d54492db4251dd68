package com.talrira.fsadsdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the system's connectivity changes (registered by AdManager at run time) and tells the
 * listener when the device goes off or on line.
 */
public class NetworkMonitor extends BroadcastReceiver {
    public static boolean isConnected = true;
    public static NetworkChangeListener listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnectedOrConnecting();
        if (connected != isConnected) {
            isConnected = connected;
            if (listener != null) {
                listener.onConnectivityChanged(connected);
            }
        }
    }
}
