// Stand-in for the listener of an APS request (see DTBAdRequest.java).
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
