// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class Identity {
    @Key("providerId") public String providerId;
    @Key("providerUserId") public String providerUserId;
    @Key("accessToken") String accessToken;

    private Identity() {
    }

    private Identity(String providerId, String providerUserId, String accessToken) {
        this.providerId = providerId;
        this.providerUserId = providerUserId;
        this.accessToken = accessToken;
    }

    public static Identity custom(String providerId, String userId, String accessToken) {
        return new Identity(providerId, userId, accessToken);
    }

    boolean isComplete() {
        return providerId != null && !providerId.isEmpty() && providerUserId != null && !providerUserId.isEmpty()
                && accessToken != null;
    }
}
