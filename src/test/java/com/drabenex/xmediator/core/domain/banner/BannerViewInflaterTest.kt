/*
 * Checks that a banner view inflater keeps exactly one ad view inside an inner frame sized to the
 * banner. Each inflate replaces the previous view instead of adding to it, and destroy empties the
 * frame and drops the inflater's own view.
 */
package com.drabenex.xmediator.core.domain.banner

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The xhdpi qualifier fixes the screen density at 2.0, so the dp sizes of the banner turn into
 * predictable pixel sizes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class BannerViewInflaterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each call builds a new Embeddable with its own View, so the two inflates below hand over two
     * different views.
     */
    private fun embeddable() = object : Embeddable {
        override var view: View? = View(activity)
        override var showListener: AdapterShowListener? = null
        override var networkImpressionAware = false
    }

    @Test
    fun holdsOneBannerViewInAFrameOfTheBannersSize() {
        val inflater = BannerViewInflater(activity, Banner.Size(320, 50))
        val frame = inflater.view!!.getChildAt(0) as ViewGroup
        // A 320x50 dp banner at density 2.0 gives a frame of 640x100 px.
        assertEquals(640 to 100, frame.layoutParams.width to frame.layoutParams.height)
        val next = embeddable()
        inflater.inflate(embeddable())
        inflater.inflate(next)
        // The second inflate replaced the first view rather than stacking on it, so the frame
        // still holds only one child.
        assertEquals(1, frame.childCount)
        assertSame(next.view, frame.getChildAt(0))
        inflater.destroy()
        // After destroy the frame is emptied, not just hidden.
        assertEquals(0, frame.childCount)
        assertNull(inflater.view)
    }
}
