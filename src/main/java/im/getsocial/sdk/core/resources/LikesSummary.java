/*
 * Holds a like count that the payload requires and callers may overwrite locally.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class LikesSummary extends Resource {
    private int numberOfLikes;

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        this.numberOfLikes = data.getInt("numberOfLikes");
    }

    /**
     * Notifies observers. Because the hash is unchanged, only a payload that differs from the last
     * one replaces this value.
     */
    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
        this.callOnResourceChanged();
    }
}
