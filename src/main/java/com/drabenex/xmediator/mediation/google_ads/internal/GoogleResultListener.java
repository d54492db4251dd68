/*
 * Single-method callback handing over a placement id with its AdStringResultHandler result.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

public interface GoogleResultListener {
    void onResult(String placementId, AdStringResultHandler result);
}
