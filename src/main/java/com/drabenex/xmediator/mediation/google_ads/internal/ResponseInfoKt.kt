package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo

/**
 * Null when there is no loaded adapter response or no source name. An empty name falls back to the
 * adapter class name, which may itself be null.
 */
fun ResponseInfo.resolveAdapterName(): String? =
    loadedAdapterResponseInfo?.adSourceName?.let {
        if (it.isEmpty()) {
            // Fall back to the adapter class name when the ad source name is empty
            this.loadedAdapterResponseInfo?.adapterClassName
        } else {
            it
        }
    }
