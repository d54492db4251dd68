/*
 * Single-method callback taking a placement id and an AdRequestCallback on load.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

public interface GoogleAdListener {
    void onLoaded(String placementId, AdRequestCallback callback);
}
