package com.drabenex.xmediator.mediation.google_ads.internal;

/**
 * String-keyed store. put takes the value first and accepts any Object, while get returns T.
 */
public interface KeyValueStore<T> {
    boolean contains(String key);

    T get(String key);

    void put(Object value, String key);
}
