/*
 * Runs the User Messaging Platform consent flow against TfActivity.main_activity.
 * MaybeAskForConsent first refreshes the consent information. Only when that succeeds does it ask
 * the library to load and show the form, and the library shows it only if consent is required.
 * Failures at either step are logged as error code and message and otherwise ignored.
 */
package com.alnetia.tf;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class TfUmp {
    public final static String TAG = "TfUmp";

    private static ConsentInformation consentInformation;

    static void ShowConsentForm()
    {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            TfActivity.main_activity,
            e -> {
                if (e != null) {
                    Log.w(TAG, String.format("%s: %s", e.getErrorCode(), e.getMessage()));
                }
            });
    }

    public static void MaybeAskForConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false).
            build();

        consentInformation = UserMessagingPlatform.getConsentInformation(TfActivity.main_activity);
        consentInformation.requestConsentInfoUpdate(
            TfActivity.main_activity,
            params,
            () -> {
                TfUmp.ShowConsentForm();
            },
            e -> {
                Log.w(TAG, String.format("%s: %s", e.getErrorCode(), e.getMessage()));
            });
    }
}
