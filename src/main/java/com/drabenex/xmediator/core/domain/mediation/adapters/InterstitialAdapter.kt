package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

/**
 * A network's interstitial as the mediation engine drives it: it sets the listeners, then calls
 * onLoad, onShowed and onDestroy (or load, show and destroy, which call them).
 */
abstract class InterstitialAdapter : Loadable, Showable {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    abstract override fun isReady(): Boolean

    abstract fun onLoad()

    abstract fun onShowed(activity: Activity)

    abstract fun onDestroy()

    override fun load() = onLoad()

    override fun show(activity: Activity) = onShowed(activity)

    override fun destroy() = onDestroy()
}
