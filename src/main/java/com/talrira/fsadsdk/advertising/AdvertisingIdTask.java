/*
 * Fetches the device advertising ID off the main thread, then back on the UI thread stores it and
 * the limit-ad-tracking flag in application settings and hands the info object to the AdManager.
 * doInBackground catches any failure and returns null, so onPostExecute then writes nothing.
 */
package com.talrira.fsadsdk.advertising;

import android.os.AsyncTask;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdTask extends AsyncTask<Void, AdvertisingIdClient.Info, AdvertisingIdClient.Info> {
    private AdManager mAdManager;

    public AdvertisingIdTask(AdManager adManager) {
        mAdManager = adManager;
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... params) {
        AdvertisingIdClient.Info idInfo = null;
        try {
            AdUtils.log("Async: Retrieving advertising id info");
            // getAdvertisingIdInfo blocks, so it runs in doInBackground; any exception leaves
            // idInfo null.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mAdManager.activity);
        } catch (Exception e) {
            AdUtils.log("Error getting advertising ID info: " + e.getMessage());
        }
        return idInfo;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info advertisingIdInfo) {
        try {
            if (advertisingIdInfo != null) {
                AdUtils.log("ASync: putting advertising id into prefs - ID = " + advertisingIdInfo.getId());
                ApplicationSettings.setValue(mAdManager.activity, "AdvertisingId", advertisingIdInfo.getId());
                // Stored as the string "1" when ad tracking is limited and "0" otherwise.
                ApplicationSettings.setValue(mAdManager.activity, "LimitedTracking", advertisingIdInfo.isLimitAdTrackingEnabled() ? "1" : "0");
                mAdManager.adInfo = advertisingIdInfo;
            }
        } catch (Exception e) {
            AdUtils.log("Error getting advertising ID info: " + e.getMessage());
        }
    }
}
