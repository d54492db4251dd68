/*
 * Keeps ad results per placement in a concurrent map, so callers on different threads can store
 * and read them without extra locking. put stores a value and get reads it while leaving it in
 * place. contains removes the entry, so checking a placement with the `in` operator uses up its
 * stored result.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe in-memory cache of ad results keyed by placement ID.
 */
internal class AdResultCache<T> : KeyValueStore<T> {

    private val cache = ConcurrentHashMap<PlacementId, Any?>()

    @Suppress("UNCHECKED_CAST")
    override operator fun get(placement: PlacementId): T? =
        (cache[placement])?.also {
            XMediatorLogger.info(Category.googleAds) { "Returning cached ad result for $placement" }
        } as? T

    // Removes the stored result and reports whether one was present
    override operator fun contains(placement: PlacementId): Boolean {
        // True means an entry existed and has now been removed, so a second check for the same
        // placement returns false.
        XMediatorLogger.info(Category.googleAds) { "Removing ad result for $placement" }
        return cache.remove(placement) != null
    }

    override fun put(value: T, placement: PlacementId) {
        XMediatorLogger.info(Category.googleAds) { "Storing ad result for $placement" }
        cache[placement] = value
    }
}
