package com.talrira.fsadsdk.advertising;

/**
 * Hears what InterstitialManager does across all its providers.
 */
public interface InterstitialEventListener {
    void onLoad();

    void allProvidersFailed();

    void onDismiss();

    void receivedAd();

    void failedToReceiveAd();

    void onShow();
}
