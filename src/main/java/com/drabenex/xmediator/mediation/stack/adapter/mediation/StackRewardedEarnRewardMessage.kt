/*
 * Returns the fixed event name "onEarnReward" each time it is invoked.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

internal object StackRewardedEarnRewardMessage : () -> String {
                override fun invoke(): String = "onEarnReward"
            }
