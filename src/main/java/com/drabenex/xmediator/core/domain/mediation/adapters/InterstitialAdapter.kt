package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

/**
 * A network's interstitial as the mediation engine drives it: it sets the listeners, then calls
 * onLoad, onShowed and onDestroy.
 */
abstract class InterstitialAdapter {
    open var loadListener: LoadableListener? = null
    open var showListener: AdapterShowListener? = null

    abstract fun isReady(): Boolean

    abstract fun onLoad()

    abstract fun onShowed(activity: Activity)

    abstract fun onDestroy()
}
