// Stand-in for an ad of Meta Audience Network (see RewardedVideoAd.java).
package com.facebook.ads;

public interface Ad {
}
