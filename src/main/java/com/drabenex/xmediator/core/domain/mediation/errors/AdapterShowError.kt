package com.drabenex.xmediator.core.domain.mediation.errors

/**
 * Why a loaded ad could not be shown.
 */
sealed class AdapterShowError {
    data class ShowFailed(val code: Int? = null, val message: String? = null) : AdapterShowError()
}
