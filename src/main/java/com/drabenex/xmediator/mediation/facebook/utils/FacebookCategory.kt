/*
 * Log category for the Facebook adapter's messages, tagged NW-FACEBOOK.
 */
package com.drabenex.xmediator.mediation.facebook.utils

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.facebook: Category get() = Category("NW-FACEBOOK")
