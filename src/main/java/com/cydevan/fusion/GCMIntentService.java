/*
 * Receives push service callbacks: registration IDs go to RemoteNotificationsClientWrapper, errors
 * are only logged, and messages are parsed while the static sm_enabled flag is set. A message's
 * "payload" extra must be JSON with a "gcm" object holding "alert"; the other fields are optional.
 * While RemoteNotificationsClientWrapper.sm_paused is set the message becomes an immediate local
 * notification carrying the raw payload, otherwise the payload is passed to announceMessage.
 */
package com.cydevan.fusion;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";
	/**
	 * Static, so setEnabled affects whichever instance receives the next message; true until
	 * turned off.
	 */
	private static boolean sm_enabled = true;  
		
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
        Log.i(TAG, "GCMIntentService");
    }
	
	public static void setEnabled(boolean enabled) {
		sm_enabled = enabled;
	}

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
		if (!sm_enabled) {
			return;
		}
		
        Log.d(TAG, "Received message: ");
		
		Log.d(TAG, "payload: " + intent.getStringExtra("payload"));

		// Runs on every handled message before any wrapper call; loading an already loaded library
		// again has no further effect.
		System.loadLibrary(Globals.getLibraryName());

		if (intent.getStringExtra("payload") != null) {
			try {
				String payload = intent.getStringExtra("payload");
				JSONObject json = new JSONObject(payload);
				// A missing "gcm" object or "alert" string throws into the outer catch, so the
				// message is only logged as malformed.
				JSONObject json_gcm = json.getJSONObject("gcm");

				String alert = json_gcm.getString("alert");

				// Each optional field has its own try so a missing key keeps its default: the name
				// from LocalNotificationsWrapper.getNameFor for the title, "default" for sound,
				// empty strings for icons.
				String title = null;
                try {
                    title = json_gcm.getString("title");
                } catch (Exception e) { }

                if (title == null) {
                    title = LocalNotificationsWrapper.getNameFor(context);
                }

                String soundName = "default";
				try {
					soundName = json_gcm.getString("sound");
				} catch (Exception e) { }

				String smallIcon = "";
				try {
					smallIcon = json_gcm.getString("small-icon");
				} catch (Exception e) { }

				String largeIcon = "";
				try {
					largeIcon = json_gcm.getString("large-icon");
				} catch (Exception e) { }

				if (RemoteNotificationsClientWrapper.sm_paused) {
					LocalNotificationsWrapper.notifyImmediately(context,
						"com.cydevan.fusion:remoteMessage", title, alert, 0, smallIcon, soundName,largeIcon,payload);
				}
				else {
					RemoteNotificationsClientWrapper.announceMessage(payload);
				}
			}
			catch (Exception e) {
			    Log.d(TAG, "Notification payload parsing error: malformed payload.");
			}
		}
    }

    @Override
	public boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returning true asks the base service to retry rather than give up.
		return true;
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Received registration ID: " + registrationId);
		RemoteNotificationsClientWrapper.announceRegistrationID(registrationId);
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "onUnregistered() ID: " + registrationId);
    }
}
