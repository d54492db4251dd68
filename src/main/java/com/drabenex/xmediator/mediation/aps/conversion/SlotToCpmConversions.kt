/*
 * Maps a numeric price slot to a dollar CPM as a BigDecimal, with separate tables for banner,
 * interstitial and video slots. Each function picks a band by slot range. It multiplies the slot's
 * offset from the band start by that band's step using buildIncrement, then adds the band's
 * starting price. Slots outside every band, including zero and negatives, give null. Adjacent
 * bands meet at the same price, so the CPM rises steadily with the slot.
 */
package com.drabenex.xmediator.mediation.aps.conversion

import java.math.BigDecimal

private val ONE_HUNDRED: BigDecimal = BigDecimal.valueOf(100L)
private val FIVE_CENTS = BigDecimal("0.05")
private val TEN_CENTS = BigDecimal("0.10")
private val TWENTY_FIVE_CENTS = BigDecimal("0.25")
private val FIFTY_CENTS = BigDecimal("0.50")
private val ONE_DOLLAR = BigDecimal("1.00")
private val THREE_DOLLARS: BigDecimal by lazy { BigDecimal.valueOf(3L).setCpmScale() }
private val FIVE_DOLLARS: BigDecimal by lazy { BigDecimal.valueOf(5L).setCpmScale() }
private val EIGHT_DOLLARS: BigDecimal by lazy { BigDecimal.valueOf(8L).setCpmScale() }
private val TEN_DOLLARS: BigDecimal by lazy { BigDecimal.valueOf(10L).setCpmScale() }
private val TWENTY_DOLLARS: BigDecimal by lazy { BigDecimal.valueOf(20L).setCpmScale() }
private val THIRTY_DOLLARS: BigDecimal by lazy { BigDecimal.valueOf(30L).setCpmScale() }
private val THIRTY_FIVE_DOLLARS: BigDecimal by lazy { BigDecimal.valueOf(35L).setCpmScale() }

fun Long.bannerSlotToCpm(): BigDecimal? {
    return when {
        // The integer argument of divide is the rounding mode; the result keeps the CPM scale.
        this in 1L..300L -> BigDecimal.valueOf(this).setCpmScale().let { it.divide(ONE_HUNDRED, it.scale()) }
        // Slot 350 gives 0.05 × 50 + 3.00 = 5.50, and slot 400 gives 8.00, the base of the next
        // band.
        this in 301L..400L -> buildIncrement(baseCpm = FIVE_CENTS, initialValueForSlot = 300)
            .add(THREE_DOLLARS)
        this in 401L..424L -> buildIncrement(baseCpm = FIFTY_CENTS, initialValueForSlot = 400)
            .add(EIGHT_DOLLARS)
        // The offset counts from 424, so slot 425 gives 1.00 + 20.00 = 21.00, one step above slot
        // 424's 20.00.
        this in 425L..439L -> buildIncrement(baseCpm = ONE_DOLLAR, initialValueForSlot = 424)
            .add(TWENTY_DOLLARS)
        else -> null
    }
}

fun Long.interstitialSlotToCpm(): BigDecimal? {
    return when {
        // Slot 1 gives 0.05, and slot 100 gives 0.05 × 99 + 0.05 = 5.00, the base of the next
        // band.
        this in 1L..100L -> buildIncrement(baseCpm = FIVE_CENTS, initialValueForSlot = 1)
            .add(FIVE_CENTS)
        this in 101L..150L -> buildIncrement(baseCpm = TEN_CENTS, initialValueForSlot = 100)
            .add(FIVE_DOLLARS)
        this in 151L..190L -> buildIncrement(baseCpm = TWENTY_FIVE_CENTS, initialValueForSlot = 150)
            .add(TEN_DOLLARS)
        this in 191L..220L -> buildIncrement(baseCpm = FIFTY_CENTS, initialValueForSlot = 190)
            .add(TWENTY_DOLLARS)
        // The top slot, 245, gives 1.00 × 25 + 35.00 = 60.00.
        this in 221L..245L -> buildIncrement(baseCpm = ONE_DOLLAR, initialValueForSlot = 220)
            .add(THIRTY_FIVE_DOLLARS)
        else -> null
    }
}

fun Long.videoSlotToCpm(): BigDecimal? {
    return when {
        // Slot 80 gives 0.25 × 79 + 0.25 = 20.00, and slot 130 gives 1.00 × 30 + 30.00 = 60.00.
        this in 1L..80L -> buildIncrement(baseCpm = TWENTY_FIVE_CENTS, initialValueForSlot = 1)
            .add(TWENTY_FIVE_CENTS)
        this in 81L..100L -> buildIncrement(baseCpm = FIFTY_CENTS, initialValueForSlot = 80)
            .add(TWENTY_DOLLARS)
        this in 101L..130L -> buildIncrement(baseCpm = ONE_DOLLAR, initialValueForSlot = 100)
            .add(THIRTY_DOLLARS)
        else -> null
    }
}

/**
 * The offset is a whole number with scale zero, so the product keeps baseCpm's scale, for example
 * 0.05 × 50 = 2.50.
 */
private fun Long.buildIncrement(baseCpm: BigDecimal, initialValueForSlot: Int): BigDecimal =
    baseCpm.multiply(BigDecimal.valueOf(this - initialValueForSlot))
