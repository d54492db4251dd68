/*
 * A notification action that reads exactly one guid from its arguments and, when performed, posts
 * the showing of that user's profile to the controller.
 */
package im.getsocial.sdk.core.gcm.actions;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.Controller;
import im.getsocial.sdk.core.UI.content.UserProfile;
import im.getsocial.sdk.core.gcm.NotificationAction;

/**
 * Opens the profile of the user whose guid is the one argument.
 */
public class OpenProfile extends NotificationAction {
    private String profileGuid;

    public OpenProfile(String userGuid, String... args) {
        super(userGuid, args);
    }

    @Override
    protected void readArgs(String... args) {
        // Any count other than one throws, so profileGuid is set whenever this returns.
        if (args.length != 1) {
            throw new IllegalArgumentException("OpenProfile takes a user guid");
        }
        profileGuid = args[0];
    }

    @Override
    public void perform() {
        final Controller controller = GetSocial.getController();
        controller.post(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the posted runnable runs, not when perform is called.
                controller.showContentView(new UserProfile(controller.getActivity(), profileGuid));
            }
        });
    }
}
