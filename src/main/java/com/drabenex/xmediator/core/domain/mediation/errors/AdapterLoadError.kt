package com.drabenex.xmediator.core.domain.mediation.errors

/**
 * Why an adapter could not load an ad (or start its network).
 */
sealed class AdapterLoadError {
    /**
     * What the network said, when it said anything.
     */
    open val message: String? get() = null

    object InvalidConfiguration : AdapterLoadError()

    object Unexpected : AdapterLoadError()

    object ReInitialization : AdapterLoadError()

    object Initialization : AdapterLoadError()

    /**
     * The network refused the request; any part may be unknown.
     */
    data class RequestFailed(
        val code: Int? = null,
        override val message: String? = null,
        val mediatorCode: String? = null,
    ) : AdapterLoadError()

    /**
     * The adapter chose not to bid or load, for the given reason.
     */
    data class Skipped(val reason: String) : AdapterLoadError()
}
