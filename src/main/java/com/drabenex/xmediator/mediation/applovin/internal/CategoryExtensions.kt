/*
 * Adds the network's log categories to Category's companion, each read from LogCategories on every
 * access.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * These three names are aliases that all resolve to the same AppLovin category.
 */
internal val Category.Companion.applovinCategory: Category get() = LogCategories.applovinCategory
internal val Category.Companion.appLovin: Category get() = LogCategories.applovinCategory
internal val Category.Companion.loggerCategory: Category get() = LogCategories.applovinCategory
internal val Category.Companion.maxCategory: Category get() = LogCategories.maxCategory
internal val Category.Companion.maxPobCategory: Category get() = LogCategories.maxPobCategory
internal val Category.Companion.maxWaterfallCategory: Category get() = LogCategories.maxWaterfallCategory
