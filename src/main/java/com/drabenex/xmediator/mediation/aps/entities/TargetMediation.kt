package com.drabenex.xmediator.mediation.aps.entities

/**
 * The mediation that shows the ads APS bids on.
 */
internal enum class TargetMediation {
    MAX,
    X3M,
    ADMOB,
    LEVELPLAY,
}
