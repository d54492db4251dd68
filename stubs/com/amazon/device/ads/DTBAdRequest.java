// Stand-in for Amazon Publisher Services (APS), an ad service that can't be had here. A request
// for a slot with an id gets a bid, a blank slot id gets NO_FILL; the answer comes on the main
// thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sizes.length == 0 || sizes[0].slotUUID == null || sizes[0].slotUUID.trim().isEmpty()) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid for this slot"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes[0], networkInfo.network));
            }
        });
    }
}
