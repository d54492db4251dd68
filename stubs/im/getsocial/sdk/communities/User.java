// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A user as others see them: a copy, taken when it is handed out. */
public class User {
    @Key("id") final String id;
    @Key("displayName") String displayName = "";
    @Key("avatarUrl") String avatarUrl = "";
    /** Provider id to the user's id there. */
    @Key("identities") final Map<String, String> identities = new HashMap<>();
    @Key("publicProperties") final Map<String, String> publicProperties = new HashMap<>();

    User() {
        id = UUID.randomUUID().toString();
    }

    public User(User user) {
        synchronized (user) {
            id = user.id;
            displayName = user.displayName;
            avatarUrl = user.avatarUrl;
            identities.putAll(user.identities);
            publicProperties.putAll(user.publicProperties);
        }
    }

    public String getId() { return id; }
    public synchronized String getDisplayName() { return displayName; }
    public synchronized String getAvatarUrl() { return avatarUrl; }
    public synchronized Map<String, String> getPublicProperties() { return new HashMap<>(publicProperties); }

    public synchronized boolean hasIdentity(String providerId, String providerUserId) {
        return providerUserId != null && providerUserId.equals(identities.get(providerId));
    }
}
