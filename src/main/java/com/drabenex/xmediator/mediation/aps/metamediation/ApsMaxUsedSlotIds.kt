package com.drabenex.xmediator.mediation.aps.metamediation

/**
 * The bid slots already sent to APS for MAX; each slot is bid on once.
 */
internal object ApsMaxUsedSlotIds {
    private val used = mutableSetOf<String>()

    @Synchronized
    fun canUseSlotId(slotId: String): Boolean = used.add(slotId)
}
