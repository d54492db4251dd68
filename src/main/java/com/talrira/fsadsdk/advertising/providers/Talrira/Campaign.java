package com.talrira.fsadsdk.advertising.providers.Talrira;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One house ad campaign from the ad server: its image, its link, from which app start it may show,
 * how often, and for how many seconds.
 */
public class Campaign {
    private final String identifier;
    private final String guid;
    private final String clickLink;
    private final String adImage;
    private final int maxShowTimes;
    private final int startCount;
    private final int displayTime;

    /**
     * Reads identifier, guid, click_url and ad_image, and the optional max_show_times (no limit),
     * start_count (0) and display_time (unset, Integer.MIN_VALUE).
     */
    public Campaign(JSONObject json) throws JSONException {
        identifier = json.getString("identifier");
        guid = json.getString("guid");
        clickLink = json.getString("click_url");
        adImage = json.getString("ad_image");
        maxShowTimes = json.optInt("max_show_times", Integer.MAX_VALUE);
        startCount = json.optInt("start_count", 0);
        displayTime = json.optInt("display_time", Integer.MIN_VALUE);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getGuid() {
        return guid;
    }

    public String getClickLink() {
        return clickLink;
    }

    public String getAdImage() {
        return adImage;
    }

    public int getMaxShowTimes() {
        return maxShowTimes;
    }

    public int getStartCount() {
        return startCount;
    }

    /** Seconds. */
    public int getDislayTime() {
        return displayTime;
    }
}
