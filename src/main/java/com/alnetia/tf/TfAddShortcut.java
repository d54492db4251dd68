/*
 * Adds a home-screen shortcut the first time this component is created, and skips it on later
 * creations while a stored flag stays set. comOnCreate keeps the TfInfo and the instance in static
 * fields, then calls maybeAddShortcut. That method reads a private preference flag, sends the
 * install broadcast only when the flag is unset, and then sets the flag. The other lifecycle hooks
 * do nothing.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talrira.benjibananas.R;

public class TfAddShortcut implements TfComponent {

	static TfAddShortcut instance_ = null;
	/**
	 * Set in comOnCreate; addShortcut and maybeAddShortcut read its activity_, so they must not
	 * run before that.
	 */
	static TfInfo info_;

	/**
	 * Asks the launcher through a broadcast to add a home-screen shortcut that starts this
	 * activity. The "duplicate" extra set to false asks the launcher not to add a second copy.
	 */
	private void addShortcut() {
		Context ctxt = info_.activity_.getApplicationContext();

		Intent shortcutIntent = new Intent(ctxt, info_.activity_.getClass());
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent.putExtra("duplicate", false);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Benji Bananas");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(ctxt, R.drawable.icon));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		ctxt.sendBroadcast(addIntent);
	}

	/**
	 * The TfIsAppInstalled preference defaults to false when absent. A fresh install therefore
	 * sends the broadcast once, and each later call only logs.
	 */
	private void maybeAddShortcut() {
		SharedPreferences settings = info_.activity_
				.getApplicationContext().getSharedPreferences("TfPrefs", Context.MODE_PRIVATE);
		String key = "TfIsAppInstalled";
		boolean isAppInstalled = settings.getBoolean(key, false);
		if(! isAppInstalled) {
			Log.w("tf", "TfAddShortcut adding shortcut");
			addShortcut();
			// The flag is stored only after the broadcast is sent; commit writes it synchronously,
			// so the next launch sees it set.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(key, true);
			// Commit the edits!
			editor.commit();
		} else {
			Log.w("tf", "already installed");
		}
	}

	@Override
	public void comOnCreate(TfInfo info) {
		Log.w("tf", "TfAddShortcut comOnCreate");
		instance_ = this;
		info_ = info;
		maybeAddShortcut();
	}

	@Override
	public void comOnStart(TfInfo info) {
	}

	@Override
	public void comOnStop(TfInfo info) {
	}

	@Override
	public void comOnResume(TfInfo info) {
	}

	@Override
	public void comOnRestart(TfInfo info) {
	}

	@Override
	public void comOnPause(TfInfo info) {
	}

	@Override
	public void comOnDestroy(TfInfo info) {
	}

	/**
	 * Consumes no activity result and always returns false.
	 */
	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode,
			int resultCode, Intent data) {
		return false;
	}

}
