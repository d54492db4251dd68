/*
 * Saves the referrer extra from a received broadcast into private shared preferences and reads it
 * back for callers. onReceive does the write. getReferrer reads through the activity stored by
 * comOnCreate, so comOnCreate must run before any read.
 */
package com.alnetia.tf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class TfTrackingReceiver extends BroadcastReceiver implements TfComponent {
    public void comOnStart(TfInfo info) {}
    public void comOnRestart(TfInfo info) {}
    public void comOnResume(TfInfo info) {}
    public void comOnPause(TfInfo info) {}
    public void comOnStop(TfInfo info) {}
    public void comOnDestroy(TfInfo info) {}
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false;}

    private final static String TAG = "tf";

    private static final String PREFNAME = "TfTrackerPrefs";
    private static final String REFERRER_KEY = "referrer";
    private static TfActivity activity_;

    boolean isReceivingTracking = false;

    @Override
    public void comOnCreate(TfInfo info)
    {
        activity_ = info.activity_;
    }

    public void onReceive(final Context context, final Intent intent)
    {
        if (this.isReceivingTracking) {
            return;
        }
        // The flag is set before the write and cleared in finally, so a failure while storing
        // still lets later broadcasts through.
        this.isReceivingTracking = true;

        try {

            // try to store the referral data
            android.util.Log.d(TAG, "Received tracking data: " + intent.toString());

            final SharedPreferences.Editor editor =
                    context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE).edit();
            editor.putString(REFERRER_KEY, intent.getStringExtra("referrer"));
            // commit writes synchronously, so the value is stored before onReceive returns.
            editor.commit();
        } finally
        {
            this.isReceivingTracking = false;
        }
    }

    public static String getReferrer()
    {
        // Returns an empty string when no referrer has been stored.
        String referrer = activity_.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE).getString(REFERRER_KEY, "");
        android.util.Log.d(TAG, "Returning referral data:  " + referrer);
        return referrer;
    }
}
