/*
 * Parses the ad settings payload into an enabled flag and an app id string.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsSummary extends Resource {
    private boolean enabled = false;
    private String bluTrumpetAppId = new String();

    public String getBluTrumpetAppId() {
        return bluTrumpetAppId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        // has() is checked first, so a missing key resets the field to false or an empty string
        // instead of throwing; this matters because parse runs again whenever the payload hash
        // changes.
        this.enabled = data.has("enabled") ? data.getBoolean("enabled") : false;
        this.bluTrumpetAppId = data.has("bluTrumpetAppId") ? data.getString("bluTrumpetAppId") : "";
    }
}
