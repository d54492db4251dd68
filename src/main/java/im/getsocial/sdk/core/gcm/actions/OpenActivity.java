package im.getsocial.sdk.core.gcm.actions;

import im.getsocial.sdk.core.UI.builder.ActivitiesViewBuilder;
import im.getsocial.sdk.core.gcm.NotificationAction;

/**
 * Opens the activity feed that holds the activity whose guid is the first argument.
 */
public class OpenActivity extends NotificationAction {
    public OpenActivity(String userGuid, String... args) {
        super(userGuid, args);
    }

    @Override
    protected void readArgs(String... args) {
        if (args.length == 0) {
            throw new IllegalArgumentException("OpenActivity takes an activity guid");
        }
    }

    @Override
    public void perform() {
        ActivitiesViewBuilder.construct().show();
    }
}
