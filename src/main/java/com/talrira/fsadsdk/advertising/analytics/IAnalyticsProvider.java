package com.talrira.fsadsdk.advertising.analytics;

/**
 * An analytics session; the ids below pick the analytics service in AnalyticsProviderFactory.
 */
public interface IAnalyticsProvider {
    /** Flurry Analytics. */
    int FLURRY = 1;

    void startTracking();

    void stopTracking();

    void setMainEventId(String eventId);

    void trackPageView(String page);
}
