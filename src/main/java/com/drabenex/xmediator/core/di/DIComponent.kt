package com.drabenex.xmediator.core.di

/**
 * What the SDK knows of the app that runs it; the engine fills it at start.
 */
object DIComponent {
    var appVersion: String? = null
}
