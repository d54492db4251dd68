/*
 * Extends a game with the data an authenticated session receives: the developer, the push
 * notification and chat summaries, the invite providers and the invite URL. The flags and invite
 * texts are not stored at parse time. They are read on demand from the game's properties object,
 * each with a fixed default.
 */
package im.getsocial.sdk.core.resources.entities;

import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.ChatSummary;
import im.getsocial.sdk.core.resources.InviteProvider;
import im.getsocial.sdk.core.resources.PushNotificationsSummary;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthGame extends Game {

    private String inviteUrl;

    private Developer developer;

    private ChatSummary chatSummary;

    private ResourceFactory<InviteProvider> inviteProviders;

    private PushNotificationsSummary pushNotificationsSummary;

    public JSONArray getAnalyticsDisabledEvents() {
        // Null when the key is absent or not an array.
        return getProperties().optJSONArray("analytics_disabled_events");
    }

    public boolean getAnalyticsTrackPeople() {
        // Defaults to true, so people tracking stays on unless the properties turn it off.
        return getProperties().optBoolean("analytics_track_people", true);
    }

    public ChatSummary getChatSummary() {
        return chatSummary;
    }

    public Developer getDeveloper() {
        return developer;
    }

    public String getInviteImage() {
        return getProperties().optString("invite_image");
    }

    public ResourceFactory<InviteProvider> getInviteProviders() {
        return inviteProviders;
    }

    public String getInviteSubject() {
        return getProperties().optString("invite_subject");
    }

    public String getInviteText() {
        return getProperties().optString("invite_text");
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public PushNotificationsSummary getPushNotificationsSummary() {
        return pushNotificationsSummary;
    }

    public boolean isChatEnabled() {
        // Inverts chat_disabled, so a missing flag means chat is enabled.
        return !getProperties().optBoolean("chat_disabled", false);
    }

    public boolean isSdkDisabled() {
        return getProperties().optBoolean("sdk_disabled", false);
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        // Game.parse reads the nested "game" object, while the summaries below come from sibling
        // keys of the same wrapper.
        super.parse(jsonObject);

        developer = (Developer) new ResourceFactory(Developer.class, jsonObject.getJSONObject("developer")).get(0);
        pushNotificationsSummary = (PushNotificationsSummary) new ResourceFactory(PushNotificationsSummary.class, jsonObject.getJSONObject("pushNotificationsSummary")).get(0);
        // Kept as the whole factory rather than its first item, so callers can reach every
        // provider it built.
        inviteProviders = new ResourceFactory<>(InviteProvider.class, jsonObject.getJSONObject("inviteProviders"));
        chatSummary = (ChatSummary) new ResourceFactory(ChatSummary.class, jsonObject.getJSONObject("chatSummary")).get(0);

        // invite_url is required and read from the raw game data, so a missing value throws and
        // fails the parse.
        inviteUrl = jsonObject.getJSONObject("game").getJSONObject("data").getString("invite_url");
    }
}
