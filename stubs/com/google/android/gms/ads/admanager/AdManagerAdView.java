// Stand-in for Google Mobile Ads' Ad Manager banner view (see AdView.java): a banner that is given the
// sizes it may fill, and fills the first.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdManagerAdView extends AdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes.length > 0 ? adSizes[0] : null);
    }
}
