package com.drabenex.xmediator.core.utils.logging

/**
 * A log category; its name is the log tag. The networks add their own categories as extensions
 * of the companion.
 */
@JvmInline
value class Category(val name: String) {
    companion object {
        /**
         * The category's form as Java code sees it: its name.
         */
        @JvmStatic
        fun constructor_impl(name: String): String = Category(name).name
    }
}
