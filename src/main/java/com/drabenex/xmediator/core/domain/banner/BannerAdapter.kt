package com.drabenex.xmediator.core.domain.banner

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

/**
 * A network's banner: it loads into its view, which the engine embeds.
 */
interface BannerAdapter : Loadable, Embeddable

/**
 * Something whose view can be placed in a banner frame. A network-impression-aware one reports
 * its own impressions.
 */
interface Embeddable {
    var view: View?
    var showListener: AdapterShowListener?
    var networkImpressionAware: Boolean
}

/**
 * The banner sizes, in dp.
 */
enum class BannerSize(val width: Int, val height: Int) {
    Phone(320, 50),
    Tablet(728, 90),
    Mrec(300, 250),
}

/**
 * A view that shows banners.
 */
interface Viewable

/**
 * The view that holds a banner frame.
 */
class BannerView(context: Context) : FrameLayout(context), Viewable
