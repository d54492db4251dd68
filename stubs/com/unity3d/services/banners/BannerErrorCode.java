// Stand-in for the error codes of the banners of Unity Ads (see BannerView.java).
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN, NATIVE_ERROR, WEBVIEW_ERROR, NO_FILL
}
