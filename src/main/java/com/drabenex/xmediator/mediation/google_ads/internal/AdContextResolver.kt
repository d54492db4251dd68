package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Resolves the Android [Context] that should be used for loading Google ads.
 *
 * Selects between the host [Activity] (preferred, when [AdLoadParams.useActivityContext] is enabled
 * and the activity is still alive) and [applicationContext] as a fallback.
 *
 * @param loadParams Per-request flags passed by the caller (see [AdLoadParams.useActivityContext]).
 * @param activityWeakReference Weak reference to the host activity; may resolve to null if GC'd.
 * @param applicationContext Always-available fallback context.
 */
internal fun resolveContext(
    loadParams: AdLoadParams,
    activityWeakReference: WeakReference<Activity>,
    applicationContext: Context
): Context {
    // With the flag off, the application context is used even while the activity is alive.
    return if (loadParams.useActivityContext) {
        // A collected activity silently falls back, so callers never get null.
        activityWeakReference.get() ?: applicationContext
    } else {
        applicationContext
    }
}
