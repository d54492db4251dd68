/*
 * NetworkMonitor calls this with the new state only when connectivity flips.
 */
package com.talrira.fsadsdk.network;

public interface NetworkChangeListener {
    void onConnectivityChanged(boolean connected);
}
