// Part of the in-process stand-in for the GetSocial SDK (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.communities;

public final class Identity {
    final String providerId;
    final String providerUserId;
    final String accessToken;

    private Identity(String providerId, String providerUserId, String accessToken) {
        this.providerId = providerId;
        this.providerUserId = providerUserId;
        this.accessToken = accessToken;
    }

    public static Identity custom(String providerId, String userId, String accessToken) {
        return new Identity(providerId, userId, accessToken);
    }
}
