/*
 * Parameter map keys read when parsing the banner load params.
 */
package com.drabenex.xmediator.mediation.fairbid.postbid

internal const val ENABLE_AUTOREFRESH = "enable_autorefresh"

internal const val PRICE_FLOOR = "_pf"
