/*
 * Adds a debuggingSuite category to the logging Category, tagged "DEBUGGING-SUITE"; each read of
 * it builds a new Category.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.debuggingSuite: Category
    get() = Category("DEBUGGING-SUITE")
