/*
 * Holds the session's guid and secret, read from the payload's "id" and "secret" keys, both
 * required.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONObject;

public class Session extends Resource {
    private String guid;
    private String secret;

    public String getGuid() {
        return guid;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        guid = data.getString("id");
        secret = data.getString("secret");
    }
}
