package com.drabenex.xmediator.core.api.entities

/**
 * Lets a test build act as if the device were in the given region.
 */
data class CMPDebugSettings(val cmpDebugGeography: CMPDebugGeography?)

enum class CMPDebugGeography {
    EEA,
    NotEEA,
}
