/*
 * Holds the unread notification count and a timestamp.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONObject;

public class NotificationsSummary extends Resource {
    private int unreadNotificationsCount;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public int getUnreadNotificationsCount() {
        return unreadNotificationsCount;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        // "unreadNotificationsCounter" and "ts" are required, and a missing one throws
        // JSONException.
        unreadNotificationsCount = data.getInt("unreadNotificationsCounter");
        timestamp = data.getLong("ts");
    }
}
