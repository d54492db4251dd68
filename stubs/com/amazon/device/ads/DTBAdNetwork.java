// Stand-in for the mediations APS bids for (see DTBAdRequest.java).
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX, UNITY_LEVELPLAY
}
