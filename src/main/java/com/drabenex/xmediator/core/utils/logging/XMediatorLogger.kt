/*
 * Writes log lines to Android's Log at four levels, tagged with the category's name.
 */
package com.drabenex.xmediator.core.utils.logging

import android.util.Log

/**
 * Writes to the Android log under the category's name.
 */
object XMediatorLogger {
    /**
     * The message lambda is always invoked, and a null result is logged as the text null.
     */
    fun debug(category: Category, message: () -> Any?) {
        Log.d(category.name, message().toString())
    }

    fun info(category: Category, message: () -> Any?) {
        Log.i(category.name, message().toString())
    }

    fun warning(category: Category, message: () -> Any?) {
        Log.w(category.name, message().toString())
    }

    fun error(category: Category, message: () -> Any?) {
        Log.e(category.name, message().toString())
    }
}
