/*
 * Starts a Tapjoy connection from static code, using the context held in JNILib.context after
 * turning Tapjoy logging on.
 */
package com.alnetia.tf;

import android.content.Context;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

public class TapjoyCompat {
	private static String TAG = "tf";

	public static void tapjoy_connect(String appid, String secret) {
		Log.w(TAG, "tapjoy_connect");
		Context ctxt = JNILib.context;
		TapjoyLog.enableLogging(true);
		TapjoyConnect.requestTapjoyConnect(ctxt, appid, secret);
	}
}
