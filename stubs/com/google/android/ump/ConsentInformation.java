// Stand-in for Google's User Messaging Platform consent status, see UserMessagingPlatform.java.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConsentInformation {
    /**
     * Same values as the public ConsentStatus, but there is no getConsentStatus to read them.
     */
    static final int NOT_REQUIRED = 1;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;
    private static final int INTERNET_ERROR = 2;

    final Context context;
    int consentStatus = 0;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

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
        // The public class gets the status from its servers; here only the NOT_EEA debug geography
        // skips consent, and otherwise a stored choice counts as obtained.
        if (params.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA) {
            consentStatus = NOT_REQUIRED;
        } else {
            consentStatus = prefs().contains("personalised_ads") ? OBTAINED : REQUIRED;
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }

    /**
     * The privacy options can be changed where consent is asked for.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (consentStatus == 0) return PrivacyOptionsRequirementStatus.UNKNOWN;
        return consentStatus == NOT_REQUIRED
                ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public boolean canRequestAds() {
        return consentStatus == OBTAINED || consentStatus == NOT_REQUIRED;
    }

    public void reset() {
        prefs().edit().clear().apply();
        consentStatus = 0;
    }

    void store(boolean personalisedAds) {
        prefs().edit().putBoolean("personalised_ads", personalisedAds).apply();
        consentStatus = OBTAINED;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }
}
