// Stand-in for Millennial Media's ad (see MMAdView.java).
package com.millennialmedia.android;

public interface MMAd {
}
