// Stand-in for Google's User Messaging Platform consent status, see UserMessagingPlatform.java.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConsentInformation {
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;
    private static final int INTERNET_ERROR = 2;

    final Context context;
    int consentStatus = 0;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /**
     * The status comes from what this device has stored; without a network it can't be checked.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            onFailure.onConsentInfoUpdateFailure(new FormError(INTERNET_ERROR, "No network to check the consent status"));
            return;
        }
        consentStatus = prefs().contains("personalised_ads") ? OBTAINED : REQUIRED;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    void store(boolean personalisedAds) {
        prefs().edit().putBoolean("personalised_ads", personalisedAds).apply();
        consentStatus = OBTAINED;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }
}
