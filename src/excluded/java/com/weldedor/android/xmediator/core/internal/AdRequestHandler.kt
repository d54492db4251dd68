/*
 * Holds the mutable state of one ad request (current loader, impression info, loading flag,
 * session and adapter name) next to its injected dependencies. All five state fields start empty
 * or false, and nothing here changes them.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import kotlinx.coroutines.CoroutineScope

class AdRequestHandler(
    private val coroutineDispatchers: CoroutineDispatchers,
    private val coroutineScope: CoroutineScope,
    waterfallResultProvider: WaterfallResultProvider,
    adNotifier: AdNotifier,
    private val uuid: String,
    private val adTypeLogger: AdTypeLogger,
    private val appVisibilityState: AppVisibilityState
) {

    // Stored under their wider types
    private val waterfallResultProvider: WaterfallResultSource = waterfallResultProvider
    private val adNotifier: AdEventNotifier = adNotifier

    var currentAd: AdLoader? = null
    var impressionInfo: AdapterImpressionInfo? = null
    var isLoading = false
    var adSession: AdSession? = null
    var adapterName: String? = null

    internal fun buildNetworkPrefix(networkName: String?): String {
        // A non-null name gives e.g. "Network: (Foo). " with a trailing space; null gives an empty
        // string.
        return networkName?.let { "Network: ($it). " } ?: ""
    }
}
