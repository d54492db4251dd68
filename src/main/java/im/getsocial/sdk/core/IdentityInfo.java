/*
 * Holds one login identity: a lower-cased provider id plus a string-to-string map of login details
 * such as user id, display name, avatar and token. Static factories build the map from JSON, from
 * generic profile values, from a caller's map or from a social network id and token. Afterwards
 * setKeyValue edits the map in place, and the getters read that same map.
 */
package im.getsocial.sdk.core;

import im.getsocial.sdk.core.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityInfo
{
    public static final String PROPERTY_PROVIDER_ID = "provider_id";
    public static final String PROPERTY_LOGIN_INFO = "login_info";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_EXTERNAL_USER_ID = "external_user_id";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_ACCESS_TOKEN = "token";

    public static final String FLAG_UPDATE_DISPLAY_NAME = "update_display_name";
    public static final String FLAG_UPDATE_AVATAR = "update_avatar";

    public static final String PROVIDER_GENERIC = "generic";
    public static final String PROVIDER_FACEBOOK = "facebook";
    public static final String PROVIDER_GOOGLEPLUS = "googleplus";

    private String providerId;
    private Map<String, String> loginInfo;

    private IdentityInfo(String providerId, Map<String, String> loginInfo)
    {
        // Lower-casing makes "Facebook" and "facebook" the same provider; a null provider id fails
        // here with an exception.
        this.providerId = providerId.toLowerCase();
        this.loginInfo = loginInfo;
    }

    /**
     * Expects an object like {"provider_id":"facebook","login_info":{"user_id":"42"}}; each login
     * value is read with getString, and any JSON error is rethrown as an unchecked exception.
     */
    public static IdentityInfo createFromJsonString(String json)
    {
        try {
            JSONObject jsonIdentity = new JSONObject(json);
            String providerId = jsonIdentity.getString(PROPERTY_PROVIDER_ID);

            Map<String, String> loginInfo = new HashMap<>();
            JSONObject jsonLoginInfo = jsonIdentity.getJSONObject(PROPERTY_LOGIN_INFO);
            Iterator<String> keysIterator = jsonLoginInfo.keys();
            while(keysIterator.hasNext()) {
                String key = keysIterator.next();
                loginInfo.put(key, jsonLoginInfo.getString(key));
            }

            return new IdentityInfo(providerId, loginInfo);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * All three values are stored even when null, so the keys exist with null values.
     */
    public static IdentityInfo createWithGenericInfo(String providerID, String userId, String displayName, String avatarUrl)
    {
        Map<String, String> loginInfo = new HashMap<>();
        loginInfo.put(KEY_USER_ID, userId);

        loginInfo.put(KEY_DISPLAY_NAME, displayName);
        loginInfo.put(KEY_AVATAR, avatarUrl);
        return new IdentityInfo(providerID, loginInfo);
    }

    /**
     * The first argument becomes the provider id; the given map is kept as is, not copied, so
     * later changes the caller makes to it show in this identity.
     */
    public static IdentityInfo createWithLoginInfo(String providerUserId, Map<String, String> loginInfo)
    {
        return new IdentityInfo(providerUserId, loginInfo);
    }

    public static IdentityInfo createWithSocialNetworkInfo(String socialNetworkName, String token, String socialUserId)
    {
        Map<String, String> loginInfo = new HashMap<>();
        loginInfo.put(KEY_USER_ID, socialUserId);
        // Without a token the map holds only the user id key.
        if (token != null) {
            loginInfo.put(KEY_ACCESS_TOKEN, token);
        }
        return new IdentityInfo(socialNetworkName, loginInfo);
    }

    public Map<String, String> getInfo()
    {
        // Read-only view of the live map, so later setKeyValue calls show through it.
        return Collections.unmodifiableMap(loginInfo);
    }

    public String getProvider()
    {
        return providerId;
    }

    public String getValue(String key)
    {
        return loginInfo.get(key);
    }

    /**
     * A null value deletes the key, and any other value is stored as its toString. A null key only
     * logs a warning. Returns this so that calls can be chained.
     */
    public IdentityInfo setKeyValue(String key, Object value)
    {
        if (key != null) {
            if (value == null) {
                loginInfo.remove(key);
            } else {
                loginInfo.put(key, value.toString());
            }
        } else {
            Log.w("Can't add null key to IdentityInfo parameters");
        }
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("providerId='").append(providerId).append('\'');
        sb.append(", loginInfo=").append(loginInfo);
        return sb.toString();
    }
}
