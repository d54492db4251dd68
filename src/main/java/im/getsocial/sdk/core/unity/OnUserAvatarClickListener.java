package im.getsocial.sdk.core.unity;

/**
 * Hears a tap on a user's avatar, with the user's identity as JSON and the GetSocial.SOURCE_* of the screen; true keeps the SDK's own reaction from running.
 */
public interface OnUserAvatarClickListener {
    boolean onUserAvatarClick(String userIdentity, int source);
}
