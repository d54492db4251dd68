/*
 * Hosts a banner ad in a BannerView that holds one horizontally centered FrameLayout, sized from
 * the banner's dp width and height converted to pixels. inflate replaces whatever the frame holds
 * with the new embeddable's view. destroy detaches all child views and sets both view references
 * to null, so any inflate call after it does nothing.
 */
package com.drabenex.xmediator.core.domain.banner

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.utils.XMediatorToggles

import kotlin.math.roundToInt

internal class BannerViewInflater(
    private val context: Context,
    private val bannerSize: Banner.Size
) : EmbeddableInflater {
    override var view: ViewGroup? = BannerView(context)
    override var viewable: Viewable? = view as? BannerView
    private var bannerFrameLayout: ViewGroup? = FrameLayout(context)

    init {
        view?.let {
            if (XMediatorToggles.isBannerBlockDescendantsFocusabilityEnabled) {
                it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            it.addView(bannerFrameLayout, FrameLayout.LayoutParams(
                dpToPx(bannerSize.width),
                dpToPx(bannerSize.height)
            ).apply { gravity = Gravity.CENTER_HORIZONTAL })
        }
    }

    override fun inflate(embeddable: Embeddable) {
        // Clearing the frame first keeps at most one ad view in it.
        bannerFrameLayout?.removeAllViews()
        bannerFrameLayout?.addView(embeddable.view)
    }

    override fun destroy() {
        bannerFrameLayout?.removeAllViews()
        view?.removeAllViews()
        bannerFrameLayout = null
        view = null
    }

    private fun dpToPx(dp: Int): Int {
        // For example, 320 dp at density 2.75 gives 880 px, and 50 dp gives 137.5, which rounds to
        // 138 px.
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }
}
