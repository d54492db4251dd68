/*
 * Holds a comment count that the server payload sets and callers may overwrite locally.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsSummary extends Resource {
    private int numberOfComments;

    public int getNumberOfComments() {
        return numberOfComments;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        // Required: a payload without "numberOfComments" throws JSONException.
        this.numberOfComments = data.getInt("numberOfComments");
    }

    /**
     * Notifies observers without changing the stored hash, so the same server payload will not
     * overwrite this value.
     */
    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
        callOnResourceChanged();
    }
}
