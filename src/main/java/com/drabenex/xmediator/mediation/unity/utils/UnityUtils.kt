/*
 * Gives a Unity log category and a thread-safe registry of which holder instance has claimed each
 * key.
 */
package com.drabenex.xmediator.mediation.unity.utils

import com.drabenex.xmediator.core.utils.logging.Category
import java.util.concurrent.ConcurrentHashMap

internal val Category.Companion.unity: Category get() = Category("NW-UNITY")

/**
 * Keys in use, each with the instance that holds it.
 */
internal class PlacementsInUse<T : Any> {
    private val holders = ConcurrentHashMap<String, T>()

    fun isInUse(key: String): Boolean = holders.containsKey(key)

    fun add(key: String, holder: T) {
        holders[key] = holder
    }

    // Compares by identity, so an equal but distinct holder does not match; a key with no holder
    // gives false.
    fun isSameInstance(key: String, holder: T): Boolean = holders[key] === holder

    fun remove(key: String) {
        holders.remove(key)
    }
}
