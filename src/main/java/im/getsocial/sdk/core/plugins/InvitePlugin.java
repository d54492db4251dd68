package im.getsocial.sdk.core.plugins;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * A way to invite friends, such as a messenger, registered by the app. The game's settings for the
 * provider may give it a subject, a text and an image for its invites.
 */
public abstract class InvitePlugin extends Plugin {
    private String inviteSubject;
    private String inviteText;
    private String inviteImageUrl;

    public abstract void inviteFriends(Context context, String subject, String text, String url, Bitmap image, InviteFriendsObserver inviteFriendsObserver);

    public abstract boolean isAvailableForDevice(Context context);

    public String getInviteSubject() {
        return inviteSubject;
    }

    public String getInviteText() {
        return inviteText;
    }

    public String getInviteImageUrl() {
        return inviteImageUrl;
    }

    void setInviteContent(String subject, String text, String imageUrl) {
        inviteSubject = subject;
        inviteText = text;
        inviteImageUrl = imageUrl;
    }

    public interface InviteFriendsObserver {
        /**
         * The invite's id and the provider's ids of the people invited.
         */
        void onComplete(String inviteId, List<String> invitedIds);

        void onError(Exception exception);

        void onCancel();

        void onClicked();
    }
}
