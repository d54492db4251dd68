package com.drabenex.xmediator.mediation.aps.conversion

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A CPM is kept in cents: two decimals.
 */
internal fun BigDecimal.setCpmScale(): BigDecimal = setScale(2, RoundingMode.HALF_UP)
