/*
 * Defines the invite provider contract for Unity plugins, which receive the share image as a
 * Base64 string rather than a Bitmap.
 */
package im.getsocial.sdk.core.unity;

import android.content.Context;

import im.getsocial.sdk.core.plugins.InvitePlugin;

public interface UnityInvitePlugin {

    boolean isAvailableForDevice(Context context);

    void inviteFriends(Context context, String subject, String text, String base64Image, InvitePlugin.InviteFriendsObserver inviteFriendsObserver);
}
