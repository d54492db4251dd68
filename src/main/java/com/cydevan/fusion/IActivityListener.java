package com.cydevan.fusion;

import android.content.Intent;

/**
 * Told by the Fusion engine's host, through Globals, of what happens to its activity.
 */
public interface IActivityListener {
	void onResume();

	void onPause();

	void onDestroy();

	void onNewIntent(Intent newIntent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/** True when the listener handled the url. */
	boolean onOpenUrl(String url);
}
