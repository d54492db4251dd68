package com.drabenex.xmediator.core.api.entities

/**
 * How XMediator's start ended.
 */
sealed class InitResult {
    object Success : InitResult()
}
