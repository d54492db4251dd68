/*
 * Reads two flags saying whether private and public chat are moderated.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ModerationSummary extends Resource {
    private boolean moderatePrivateChat;
    private boolean moderatePublicChat;

    public boolean isPrivateChatModerated() {
        return moderatePrivateChat;
    }

    public boolean isPublicChatModerated() {
        return moderatePublicChat;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        // optBoolean returns false for a missing key, so an empty payload means neither kind of
        // chat is moderated.
        this.moderatePrivateChat = data.optBoolean("private_chat", false);
        this.moderatePublicChat =  data.optBoolean("public_chat", false);
    }
}
