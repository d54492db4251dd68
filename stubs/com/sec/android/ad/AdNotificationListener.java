// Stand-in for Samsung AdHub's listener (see AdHubView.java).
package com.sec.android.ad;

public interface AdNotificationListener {
    void onAdFailed(AdHubView view, Exception exception);

    void onAdReceived(AdHubView view);
}
