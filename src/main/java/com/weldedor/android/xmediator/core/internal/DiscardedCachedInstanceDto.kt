package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * @property id The instance id.
 * @property lossEcpm The loss price, serialized as `first_loss_price`.
 * @property notifyParams The notify params, or `null`.
 */
internal data class DiscardedCachedInstanceDto(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("first_loss_price") val lossEcpm: Float,
    @field:SerializedName("notify_params") val notifyParams: Map<String, Any>?
)
