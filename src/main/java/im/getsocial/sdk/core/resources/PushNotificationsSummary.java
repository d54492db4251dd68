/*
 * Reads whether push notifications are enabled, and the sender id.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationsSummary extends Resource {
    private boolean enabled;
    private String senderId;

    public boolean getEnabled() {
        return enabled;
    }

    public String getSenderId() {
        return senderId;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        // "enabled" is required. Boolean.parseBoolean gives true only for "true" in any case, so
        // "1" or "yes" read as disabled.
        this.enabled = Boolean.parseBoolean(data.getString("enabled"));
        // A missing sender id gives an empty string.
        this.senderId = data.optString("sender_id");
    }
}
