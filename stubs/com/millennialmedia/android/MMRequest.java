// Stand-in for Millennial Media's request (see MMAdView.java); the stand-in targets nothing by it.
package com.millennialmedia.android;

public class MMRequest {
}
