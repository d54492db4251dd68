// Stand-in for a reward of AppLovin MAX (see ads/MaxFullscreenAd.java).
package com.applovin.mediation;

public class MaxReward {
}
