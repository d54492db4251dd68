package com.talrira.fsadsdk.advertising.providers.Interstitials;

/**
 * The embedding app's listener for one interstitial provider.
 */
public interface InterstitialListener {
    void onShow();

    void onDismiss();

    void onFailed();

    void onLoaded();

    void onInteract();
}
