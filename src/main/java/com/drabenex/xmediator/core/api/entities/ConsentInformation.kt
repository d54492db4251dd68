package com.drabenex.xmediator.core.api.entities

/**
 * The user's consent as the app hands it to XMediator. A null value leaves that setting unknown.
 */
data class ConsentInformation(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val isCMPAutomationEnabled: Boolean?,
    val isUnderAgeOfConsent: Boolean?,
)
