/*
 * Exposes one shared CIRCUIT-BREAKER logging category as an extension on Category's companion
 * object.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val circuitBreakerTag = Category("CIRCUIT-BREAKER")

@Suppress("ktlint:standard:property-naming")
internal val Category.Companion.CIRCUIT_BREAKER: Category
  get() = circuitBreakerTag
