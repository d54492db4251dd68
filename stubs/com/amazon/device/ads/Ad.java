// Stand-in for Amazon Mobile Ads' ad (see AdLayout.java).
package com.amazon.device.ads;

public interface Ad {
}
