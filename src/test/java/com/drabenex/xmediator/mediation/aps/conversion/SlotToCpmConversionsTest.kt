/*
 * Checks how APS price slot numbers convert to CPMs for banner, interstitial and video ads, at the
 * edges of their tiers, with null for slots outside each format's range.
 */
package com.drabenex.xmediator.mediation.aps.conversion

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * APS price slots turned into CPMs, tier by tier.
 */
class SlotToCpmConversionsTest {
    /**
     * Converts each slot with the given function and renders it with toPlainString, so the scale
     * shows ("3.00", not "3"); a null result stays null.
     */
    private fun cpms(convert: (Long) -> BigDecimal?, vararg slots: Long) = slots.map { convert(it)?.toPlainString() }

    @Test
    fun eachFormatHasItsTiersAndNothingOutsideThem() {
        // For banners, slots 0 and 440 fall outside the range, while 300 to 301 and 400 to 401
        // cross tiers with different steps.
        assertEquals(listOf(null, "0.01", "3.00", "3.05", "8.00", "8.50", "20.00", "21.00", "35.00", null),
            cpms({ it.bannerSlotToCpm() }, 0, 1, 300, 301, 400, 401, 424, 425, 439, 440))
        assertEquals(listOf(null, "0.05", "5.00", "5.10", "10.00", "10.25", "20.00", "35.00", "60.00", null),
            cpms({ it.interstitialSlotToCpm() }, -1, 1, 100, 101, 150, 151, 190, 220, 245, 246))
        // For video, slot 1 already maps to 0.25 and 131 is out of range.
        assertEquals(listOf("0.25", "20.00", "20.50", "30.00", "31.00", "60.00", null),
            cpms({ it.videoSlotToCpm() }, 1, 80, 81, 100, 101, 130, 131))
    }
}
