// Stand-in for Amazon Mobile Ads' properties of a loaded ad (see AdLayout.java).
package com.amazon.device.ads;

public class AdProperties {
    AdProperties() {
    }
}
