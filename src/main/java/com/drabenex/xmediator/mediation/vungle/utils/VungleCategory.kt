/*
 * Gives a Vungle log category; each read builds a new Category.
 */
package com.drabenex.xmediator.mediation.vungle.utils

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.vungle: Category get() = Category("NW-VUNGLE")
