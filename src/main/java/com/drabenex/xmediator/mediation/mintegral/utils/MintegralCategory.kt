/*
 * Gives a Mintegral log category; each read builds a new Category.
 */
package com.drabenex.xmediator.mediation.mintegral.utils

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.mintegral: Category get() = Category("NW-MINTEGRAL")
