// Stand-in for Google Mobile Ads' adapter response (see ResponseInfo.java): the stand-in serves every ad
// from AdMob itself.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class AdapterResponseInfo {
    AdapterResponseInfo() {
    }

    public String getAdSourceName() {
        return "AdMob";
    }

    public String getAdapterClassName() {
        return AdMobAdapter.class.getName();
    }
}
