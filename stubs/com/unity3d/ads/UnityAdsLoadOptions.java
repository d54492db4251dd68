// Stand-in for options of Unity Ads (see UnityAds.java); the stand-in has no use for the object id.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    public void setObjectId(String objectId) {
    }
}
