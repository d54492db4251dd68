/*
 * Adds the signed-in user's email, quickblox_id and invite URL to a user. It also checks whether a
 * given identity matches the one stored for its provider.
 */
package im.getsocial.sdk.core.resources.entities;

import android.text.TextUtils;

import im.getsocial.sdk.core.IdentityInfo;
import im.getsocial.sdk.core.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class AuthUser extends User {

    private String email;

    private String quickBloxId;

    private String inviteUrl;


    public String getEmail() {
        return email;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getQuickBloxId() {
        return quickBloxId;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        super.parse(jsonObject);
        // After User.parse the wrapper is narrowed to user.data. email and quickblox_id become
        // empty strings when absent, and invite_url gets the same empty default explicitly.
        jsonObject = jsonObject.getJSONObject("user").getJSONObject("data");
        email = jsonObject.optString("email");
        quickBloxId = jsonObject.optString("quickblox_id");
        inviteUrl = jsonObject.optString("invite_url", "");
    }

    /**
     * Looks up the stored identity under the given info's provider name. It returns true only if
     * that provider is stored and either user_id or token is non-null and equal on both sides. For
     * example, a stored user_id "a1" matching the given one is enough even when the tokens differ.
     * The result is logged either way.
     */
    public boolean hasAuthenticationInfo(IdentityInfo userIdentityInfo) {
        boolean hasAuthenticationInfo = false;

        String providerName = userIdentityInfo.getProvider();

        if (identities != null && identities.getProviders().containsKey(providerName)) {
            IdentityInfo identityInfo = identities.getProviders().get(providerName);
            Map<String, String> userAuthInfo = userIdentityInfo.getInfo();
            Map<String, String> storedAuthInfo = identityInfo.getInfo();

            // TextUtils.equals counts two nulls as equal, so a user_id or token missing on both
            // sides is not counted as a match.
            if ((storedAuthInfo.get("user_id") != null && TextUtils.equals(storedAuthInfo.get("user_id"), userAuthInfo.get("user_id"))) || (storedAuthInfo.get("token") != null && TextUtils.equals(storedAuthInfo.get("token"), userAuthInfo.get("token")))) {
                hasAuthenticationInfo = true;
            }
        }

        Log.d("Entity", "Authentication info " + (hasAuthenticationInfo? "found" : "not found") + " for provider " + providerName);
        return hasAuthenticationInfo;
    }
}
