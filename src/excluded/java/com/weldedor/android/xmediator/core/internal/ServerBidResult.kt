/*
 * Holds one server bid outcome: its configuration, either an instance error or a bid, and its
 * latency.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either

internal data class ServerBidResult(
  val configuration: ServerBidConfiguration,
  val value: Either<InstanceError, ServerBid>,
  val latency: Latency,
)
