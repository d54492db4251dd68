// Stand-in for the listener of LevelPlay's impression data (see ../IronSource.java).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
