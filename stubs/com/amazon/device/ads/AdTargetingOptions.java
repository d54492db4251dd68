// Stand-in for Amazon Mobile Ads' targeting options (see AdLayout.java); the stand-in targets none.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
