// Stand-in for MobFox's ad (see banner/AdView.java).
package com.adsdk.sdk;

public interface Ad {
}
