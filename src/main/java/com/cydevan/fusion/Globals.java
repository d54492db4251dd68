package com.cydevan.fusion;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the Fusion engine's host shares with its Java helpers: its current activity, the name of
 * its native library, and the activity listeners that it informs of its activity's events.
 */
public class Globals {
	private static Activity sActivity;
	private static String sLibraryName;
	/** A listener may unregister itself while it is informed. */
	private static final List<IActivityListener> sListeners = new CopyOnWriteArrayList<IActivityListener>();

	public static Activity getActivity() {
		return sActivity;
	}

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}

	public static String getLibraryName() {
		return sLibraryName;
	}

	public static void setLibraryName(String libraryName) {
		sLibraryName = libraryName;
	}

	public static void registerActivityListener(IActivityListener listener) {
		if (!sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	public static void unregisterActivityListener(IActivityListener listener) {
		sListeners.remove(listener);
	}

	// ----------------- Called by the host's activity -----------------
	public static void onResume() {
		for (IActivityListener l : sListeners) l.onResume();
	}

	public static void onPause() {
		for (IActivityListener l : sListeners) l.onPause();
	}

	public static void onDestroy() {
		for (IActivityListener l : sListeners) l.onDestroy();
	}

	public static void onNewIntent(Intent newIntent) {
		for (IActivityListener l : sListeners) l.onNewIntent(newIntent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityListener l : sListeners) l.onActivityResult(requestCode, resultCode, data);
	}

	/** True when a listener handled the url; the later ones are then not asked. */
	public static boolean onOpenUrl(String url) {
		for (IActivityListener l : sListeners) {
			if (l.onOpenUrl(url)) return true;
		}
		return false;
	}
}
