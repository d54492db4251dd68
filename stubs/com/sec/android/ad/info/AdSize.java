// Stand-in for Samsung AdHub's banner sizes (see ../AdHubView.java).
package com.sec.android.ad.info;

public enum AdSize {
    BANNER_320x50
}
