package com.drabenex.xmediator.mediation.google_ads.internal;

/**
 * String-keyed store of T values. put takes the value first.
 */
public interface KeyValueStore<T> {
    boolean contains(String key);

    T get(String key);

    void put(T value, String key);
}
