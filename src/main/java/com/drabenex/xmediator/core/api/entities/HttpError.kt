package com.drabenex.xmediator.core.api.entities

/**
 * Why an HTTP request failed.
 */
sealed class HttpError {
    abstract val message: String

    data class Unexpected(override val message: String) : HttpError()
}
