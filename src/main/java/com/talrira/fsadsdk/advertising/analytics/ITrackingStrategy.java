package com.talrira.fsadsdk.advertising.analytics;

/**
 * Turns a tracked "/"-separated path into events of the analytics SDK.
 */
public interface ITrackingStrategy {
    void track(String data);
}
