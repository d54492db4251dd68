package com.drabenex.xmediator.core.api

/**
 * Banner ads of the public API; Size is a banner's size in dp.
 */
class Banner private constructor() {
    data class Size(val width: Int, val height: Int)
}
