// Stand-in for the Applifier Impact video ad SDK, whose service can't be had here: it holds one
// campaign once created, and showing it plays it through at once, after which none is left.
package com.applifier.impact.android;

import android.app.Activity;

import java.util.Map;

public class ApplifierImpact {
    private final IApplifierImpactListener listener;
    private Activity activity;
    private int campaigns = 1;

    public ApplifierImpact(Activity activity, String gameId, IApplifierImpactListener listener) {
        this.activity = activity;
        this.listener = listener;
        listener.onCampaignsAvailable();
    }

    /** The stand-in has no debug output to switch. */
    public static void setDebugMode(boolean debug) {
    }

    /** The stand-in's campaign is the same in test mode. */
    public static void setTestMode(boolean test) {
    }

    public void changeActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean canShowImpact() {
        return campaigns > 0 && activity != null;
    }

    public boolean showImpact(Map<String, Object> options) {
        if (!canShowImpact()) {
            return false;
        }
        campaigns--;
        listener.onImpactOpen();
        listener.onVideoStarted();
        listener.onVideoCompleted("reward", false);
        listener.onImpactClose();
        return true;
    }
}
