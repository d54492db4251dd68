/*
 * Maps string keys to weak references, so cached ads can still be garbage collected.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal class WeakAdCache<InstanceAd> {
    val cache = ConcurrentHashMap<String, WeakReference<InstanceAd>>()
}
