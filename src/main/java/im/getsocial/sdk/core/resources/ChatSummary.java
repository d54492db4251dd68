/*
 * Reads three chat credential strings from the payload and reports whether all of them are set.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSummary extends Resource {
    private String quickBloxAppId;
    private String quickBloxAppAuthKey;
    private String quickBloxAppSecret;

    public String getQuickBloxAppAuthKey() {
        return quickBloxAppAuthKey;
    }

    public String getQuickBloxAppId() {
        return quickBloxAppId;
    }

    public String getQuickBloxAppSecret() {
        return quickBloxAppSecret;
    }

    public boolean hasCredentials() {
        // True only when none of the three is null; an empty string still counts as set.
        return !(quickBloxAppId == null || quickBloxAppAuthKey == null || quickBloxAppSecret == null);
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        // The null fallback makes a missing key leave the field null, which is what hasCredentials
        // tests; for example, a payload with only the id and auth key gives false.
        this.quickBloxAppId =  data.optString("qb_app_id", null);
        this.quickBloxAppAuthKey = data.optString("qb_app_auth_key", null);
        this.quickBloxAppSecret = data.optString("qb_app_secret", null);
    }
}
