/*
 * Supplies a waterfall log message as a function, so the string is built only when invoked. Each
 * instance is labeled by InstanceLogLabelLambda and joined with commas.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.collections.joinToString

/**
 * Builds the log line listing the instances of a waterfall.
 */
internal class WaterfallInstancesLogLambda(
  val placement: Placement,
  val waterfall: Waterfall,
) : () -> Any {
  override fun invoke(): Any {
    val instances = waterfall.instances.joinToString(
      separator = ", ",
      transform = InstanceLogLabelLambda,
    )
    return "(${placement.displayName.value}) " +
      "(lid:${waterfall.lifecycleId}) " +
      "(${placement.tag}) " +
      "Waterfall instances [ $instances ]"
  }
}
