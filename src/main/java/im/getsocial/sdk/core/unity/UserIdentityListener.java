package im.getsocial.sdk.core.unity;

/**
 * Hears the logged-in user's identity as JSON whenever it changes, and "" after a logout.
 */
public interface UserIdentityListener {
    void onUserIdentityUpdated(String userIdentity);
}
