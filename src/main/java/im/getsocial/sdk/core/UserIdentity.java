/*
 * Describes a user, with guid, display name, avatar URL and per-provider identities held in an
 * AuthProviders, and serializes it to JSON; reading from JSON is not supported. getIdForProvider
 * and getIdentities pull the user_id login value out of each provider's IdentityInfo.
 */
package im.getsocial.sdk.core;

import im.getsocial.sdk.core.resources.AuthProviders;
import im.getsocial.sdk.core.util.SerializableToJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdentity implements SerializableToJson
{
    private String guid;
    private String displayName;
    private String avatarUrl;
    private AuthProviders identities;

    /**
     * Leaves every field null.
     */
    public UserIdentity()
    {
    }

    public UserIdentity(String guid, String displayName, String avatarUrl, AuthProviders identities)
    {
        this.guid = guid;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.identities = identities;
    }

    @Override
    public void deserialize(JSONObject jo)
    {
        // Both deserialize methods throw, so instances get their values only through the
        // constructor.
        throw new UnsupportedOperationException("Not implemented");
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getGuid()
    {
        return guid;
    }

    /**
     * Returns the user_id stored for the given provider key, or null when the provider is absent
     * or any step of the lookup throws.
     */
    public String getIdForProvider(String provider)
    {
        String result;
        try {
            IdentityInfo info = identities.getProviders().get(provider);
            result = info.getInfo().get(IdentityInfo.KEY_USER_ID);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Maps each provider key to its user_id value; returns null rather than an empty map when
     * there are no providers.
     */
    public Map<String, String> getIdentities()
    {
        Map<String, String> result = null;
        Map<String, IdentityInfo> providersMap = identities.getProviders();
        if (providersMap != null && !providersMap.isEmpty()) {
            result = new HashMap<>();
            for (String provider : providersMap.keySet()) {
                result.put(provider, providersMap.get(provider).getValue(IdentityInfo.KEY_USER_ID));
            }
        }
        return result;
    }

    @Override
    public void onDeserialize(JSONObject jo) throws JSONException
    {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * putOpt skips null values, so an unset guid, name or avatar leaves its key out. Identities
     * become an object keyed by provider, each holding that provider's login map, e.g.
     * {"facebook":{"user_id":"42"}}.
     */
    @Override
    public void onSerialize(JSONObject jo) throws JSONException
    {
        jo.putOpt("guid", guid);
        jo.putOpt("display_name", displayName);
        jo.putOpt("avatar", avatarUrl);

        JSONObject jIdentities = new JSONObject();
        for (Map.Entry<String, IdentityInfo> entry : this.identities.getProviders().entrySet()) {
            JSONObject jValue = new JSONObject();
            Map<String, String> info = entry.getValue().getInfo();
            for (Map.Entry<String, String> infoEntry : info.entrySet()) {
                jValue.putOpt(infoEntry.getKey(), infoEntry.getValue());
            }
            jIdentities.putOpt(entry.getKey(), jValue);
        }

        jo.putOpt("identities", jIdentities);
    }

    @Override
    public String serialize()
    {
        // JSON errors are rethrown unchecked, so callers of serialize need not handle them.
        JSONObject jo = new JSONObject();
        try {
            onSerialize(jo);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jo.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("guid='").append(guid).append("',\n");
        sb.append("displayName='").append(displayName).append("',\n");
        sb.append("avatarUrl='").append(avatarUrl).append("',\n");
        sb.append("identities={\n").append(identities).append("\n},\n");
        return sb.toString();
    }
}
