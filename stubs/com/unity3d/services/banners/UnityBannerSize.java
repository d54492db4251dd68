// Stand-in for the size of a banner of Unity Ads, in dp (see BannerView.java).
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
