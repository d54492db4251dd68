/*
 * Holds four shared Category values that tag log output from the AppLovin and MAX code.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.Category

object LogCategories {
    val applovinCategory = Category("NW-APPLOVIN")
    val maxCategory = Category("NW-MAX")
    val maxPobCategory = Category("NW-MAX-POB")
    val maxWaterfallCategory = Category("NW-MAX-W")
}
