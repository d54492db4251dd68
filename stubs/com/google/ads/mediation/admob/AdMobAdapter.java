// Stand-in for Google's AdMob mediation adapter: the app names its class for the network extras of a
// request, and the stand-in serves every ad through it (see AdapterResponseInfo.java).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
