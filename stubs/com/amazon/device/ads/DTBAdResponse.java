// Stand-in for an APS bid (see DTBAdRequest.java).
package com.amazon.device.ads;

public class DTBAdResponse {
    final DTBAdSize size;
    final DTBAdNetwork network;

    DTBAdResponse(DTBAdSize size, DTBAdNetwork network) {
        this.size = size;
        this.network = network;
    }
}
