/*
 * Holds two log category tags built through Category.constructor_impl, one plain and one with a
 * C2S suffix.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public final class GoogleLogCategories {
    public static final String networkTag = Category.constructor_impl("NW-GOOGLE");
    public static final String c2sNetworkTag = Category.constructor_impl("NW-GOOGLE-C2S");
}
