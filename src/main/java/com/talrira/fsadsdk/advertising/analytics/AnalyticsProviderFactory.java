package com.talrira.fsadsdk.advertising.analytics;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class AnalyticsProviderFactory {

    /**
     * A session with the given analytics service, under the app's analytics id; tracked pages go
     * through the strategy. An unknown service throws IllegalArgumentException.
     */
    public static IAnalyticsProvider create(int providerType, Activity activity, String analyticsId,
            ITrackingStrategy strategy) {
        if (providerType == IAnalyticsProvider.FLURRY) {
            return new FlurryProvider(activity, analyticsId, strategy);
        }
        throw new IllegalArgumentException("Unknown analytics provider " + providerType);
    }

    private static class FlurryProvider implements IAnalyticsProvider {
        private final Activity activity;
        private final String apiKey;
        private final ITrackingStrategy strategy;

        FlurryProvider(Activity activity, String apiKey, ITrackingStrategy strategy) {
            this.activity = activity;
            this.apiKey = apiKey;
            this.strategy = strategy;
        }

        @Override
        public void startTracking() {
            FlurryAgent.onStartSession(activity, apiKey);
        }

        @Override
        public void stopTracking() {
            FlurryAgent.onEndSession(activity);
        }

        /** Flurry files every event under the app's key: it has no event category to set. */
        @Override
        public void setMainEventId(String eventId) {
        }

        @Override
        public void trackPageView(String page) {
            strategy.track(page);
        }
    }
}
