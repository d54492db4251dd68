// Stand-in for an APS slot (see DTBAdRequest.java).
package com.amazon.device.ads;

import org.json.JSONObject;

/**
 * Keeps a slot's size, id and publisher settings for requests.
 */
public class DTBAdSize {
    final int width;
    final int height;
    final String slotUUID;
    JSONObject pubSettings;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPubSettings(JSONObject pubSettings) {
        this.pubSettings = pubSettings;
    }
}
