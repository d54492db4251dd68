/*
 * Holds whether the item is liked and a date as a long, both required in the payload.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeStatus extends Resource {
    private boolean isLiked;
    private long date;

    public long getDate() {
        return date;
    }

    public boolean isLiked() {
        return isLiked;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        isLiked = data.getBoolean("isLiked");
        date = data.getLong("date");
    }

    /**
     * Changes only the flag, leaving date as last parsed, and notifies observers. The stored hash
     * stays, so an identical payload will not undo this.
     */
    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
        this.callOnResourceChanged();
    }
}
