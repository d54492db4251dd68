/*
 * Holds two follow flags, isFollowing and isFollower, both required in the payload.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipStatus extends Resource {
    private boolean isFollower;
    private boolean isFollowing;

    public boolean isFollower() {
        return isFollower;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        isFollowing = data.getBoolean("isFollowing");
        isFollower = data.getBoolean("isFollower");
    }

    /**
     * Only isFollowing can be changed locally. Observers are notified and the stored hash stays,
     * so an identical payload will not reset it.
     */
    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
        this.callOnResourceChanged();
    }
}
