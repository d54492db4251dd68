/*
 * Returns the builder's contents at call time, so later appends show up too.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal class BuilderStringProvider(private val builder: StringBuilder) : () -> String {
    override fun invoke(): String = builder.toString()
}
