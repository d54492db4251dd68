package com.drabenex.xmediator.core.utils

/**
 * Feature switches of the SDK; each stays off until the configuration turns it on.
 */
object XMediatorToggles {
    var isBannerBlockDescendantsFocusabilityEnabled = false
    var debuggingSuiteHeliumAdapters = false
    var isDebuggingSuiteHeliumMetaAdapterEnabled = false
}
