// Stand-in for Google's User Messaging Platform consent form, see UserMessagingPlatform.java.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
