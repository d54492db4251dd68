package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * The log of one adapter instance: each line goes to the Google category, prefixed with the user
 * tracking id, the network tag and the load id that are known. log, d and logDebug write at debug
 * level, w at warning level.
 */
class AdapterLogger(
    val networkTag: String?,
    val userTrackingUUID: String? = null,
    val loadId: String? = null,
) {
    fun log(message: () -> Any?) = debug(message)

    fun d(message: () -> Any?) = debug(message)

    fun logDebug(message: () -> Any?) = debug(message)

    fun w(message: () -> Any?) = warning(message)

    fun debug(message: () -> Any?) =
        XMediatorLogger.debug(Category.networkTag, PrefixedLogMessage(this) { message().toString() })

    fun info(message: () -> Any?) =
        XMediatorLogger.info(Category.networkTag, PrefixedInfoLogMessage(this) { message().toString() })

    fun warning(message: () -> Any?) =
        XMediatorLogger.warning(Category.networkTag, PrefixedWarningLogMessage(this) { message().toString() })

    fun error(message: () -> Any?) =
        XMediatorLogger.error(Category.networkTag, PrefixedLogMessage(this) { message().toString() })
}
