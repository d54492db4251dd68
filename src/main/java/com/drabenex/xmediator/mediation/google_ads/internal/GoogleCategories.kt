/*
 * Gives the logger three Google log categories, each built anew on every read; networkTag and
 * googleAds both use the same tag.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.networkTag: Category get() = Category(GoogleLogCategories.networkTag)
internal val Category.Companion.googleAds: Category get() = Category(GoogleLogCategories.networkTag)
internal val Category.Companion.c2sNetworkTag: Category get() = Category(GoogleLogCategories.c2sNetworkTag)
