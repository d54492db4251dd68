// Stand-in for Google's User Messaging Platform (consent), which can't be had here. The consent
// status is kept on the device; the form is a plain dialog that records the user's consent.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null || consentInformation.context != context.getApplicationContext()) {
            consentInformation = new ConsentInformation(context);
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(final Activity activity,
            final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation info = getConsentInformation(activity);
        if (info.consentStatus != ConsentInformation.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        showForm(activity, info, listener);
    }

    /**
     * The same form, which lets the user change the consent given.
     */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, getConsentInformation(activity), listener);
    }

    private static void showForm(Activity activity, ConsentInformation info,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("Allow the use of your data for personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> info.store(true))
                .setNegativeButton("Do not consent", (dialog, which) -> info.store(false))
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
