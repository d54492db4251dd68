/*
 * Initializes the Google Mobile Ads SDK once per process and suspends the caller until the SDK's
 * completion callback fires. The mutex makes callers queue behind one another. A caller that
 * arrives after the callback has set the initialized flag gets success at once, without touching
 * the SDK. When the params turn adapter initialization off, mediation adapter startup is disabled
 * before the SDK is started.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.MobileAds
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object MobileAdsInitializer {
    private val initMutex = Mutex()
    /**
     * This flag becomes true only inside the SDK completion callback, not when initialization
     * begins.
     */
    private var initialized = false
    private var appContextRef: WeakReference<Context> = WeakReference(null)

    suspend fun initialize(appContext: Context, params: GoogleInitParams): Either<AdapterLoadError, Unit> =
        initMutex.withLock {
            if (initialized) return success(Unit)
            // Only the application context is kept, and only weakly, so no activity is retained.
            appContextRef = WeakReference(appContext.applicationContext)

            wrapCallback(coroutineContext) { continuation ->
                if (!params.initializeAdapters) {
                    // This runs before initialize, so the SDK does not start its mediation
                    // adapters.
                    MobileAds.disableMediationAdapterInitialization(appContext)
                }

                MobileAds.initialize(appContext) {
                    initialized = true
                    XMediatorLogger.info(Category.networkTag) {
                        "Mediation initialization status map: ${
                            MobileAds.getInitializationStatus()?.adapterStatusMap?.map {
                                "${it.key}=${it.value.initializationState}"
                            }.orEmpty().joinToString(",", "[", "]")
                        }"
                    }
                    // Resuming the continuation lets the suspended caller return, which releases
                    // the mutex for the next caller.
                    continuation.resume(success(Unit))
                }
            }
        }
}
