/*
 * Keeps a map from provider name to IdentityInfo built from the payload, where each value is
 * either a plain string or an object of login fields. parse rebuilds the map from scratch on each
 * changed payload, and updateProvider lets callers change one entry locally and notify observers.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.IdentityInfo;
import im.getsocial.sdk.core.resource.Resource;
import im.getsocial.sdk.core.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthProviders extends Resource {
    private Map<String, IdentityInfo> providers = new HashMap<String, IdentityInfo>();

    /**
     * Flattens every key of the object into a string map. A key whose value cannot be read as a
     * string is logged and left out, and the rest are still used.
     */
    private IdentityInfo createIdentityInfo(String provider, JSONObject data) {
        JSONObject loginInfo = data;
        HashMap<String, String> map = new HashMap<String, String>();

        Iterator<String> keys = loginInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                map.put(key, loginInfo.getString(key));
            } catch (JSONException e) {
                Log.e("GetSocial Exception", e, e.getMessage());
            }
        }

        return IdentityInfo.createWithLoginInfo(provider, map);
    }

    public Map<String, IdentityInfo> getProviders() {
        // Returns the live map, so changes made through it do not notify observers.
        return this.providers;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        // Cleared first so that providers dropped from the payload disappear.
        this.providers.clear();

        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    Object identityData = data.get(key);
                    IdentityInfo id;

                    // A string value becomes the third argument, with null as the second. Values
                    // of any other JSON type are skipped without logging.
                    if (identityData instanceof String) {
                        id = IdentityInfo.createWithSocialNetworkInfo(key, null, (String)identityData);
                        this.providers.put(key, id);
                    } else if (identityData instanceof JSONObject) {
                        id = createIdentityInfo(key, (JSONObject)identityData);
                        this.providers.put(key, id);
                    }
                } catch (Exception e) {
                    Log.e("GetSocial Exception", e, e.getMessage());
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("providers=[\n");

        for (IdentityInfo id : this.providers.values()) {
            sb.append(id.toString()).append("\n");
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Adds or replaces one entry and notifies observers. The stored payload hash is untouched, so
     * a later identical payload is not re-parsed and this local change stays until the server data
     * differs.
     */
    public void updateProvider(String identity, IdentityInfo identityInfo) {
        this.providers.put(identity, identityInfo);
        this.callOnResourceChanged();
    }
}
