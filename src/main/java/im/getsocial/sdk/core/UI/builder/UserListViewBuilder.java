/*
 * Shows the accounts the current session user follows as a user picker, then reports the result
 * two ways: to the UserListObserver given to construct, and to the base builder's action observer
 * as a named action with a string payload. A selected entity becomes a UserIdentity, which the
 * action payload carries in serialized form. The view requires an authenticated user, and an
 * invite button is shown by default.
 */
package im.getsocial.sdk.core.UI.builder;

import android.content.Context;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.content.CoreEntityList;
import im.getsocial.sdk.core.UserIdentity;
import im.getsocial.sdk.core.operations.GetCoreEntityList;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.User;

public class UserListViewBuilder extends ViewBuilder {

    /**
     * Action names sent to the action observer. Cancel sends an empty payload; a selection sends
     * the serialized identity.
     */
    private static final String ACTION_DID_CANCEL_SELECTING_USER = "didCancel";
    private static final String ACTION_DID_SELECT_USER = "didSelectUser";
    private UserListObserver userListObserver;
    private boolean showInviteButton = true;

    protected UserListViewBuilder() {
    }

    public static UserListViewBuilder construct(UserListObserver userListObserver) {
        UserListViewBuilder viewBuilder = new UserListViewBuilder();
        viewBuilder.userListObserver = userListObserver;
        return viewBuilder;
    }

    @Override
    protected ContentView getContentView(Context context) {
        CoreEntityList coreEntityList = new CoreEntityList(context);
        // The guid is read from the session user when the view is created, not when the builder is
        // constructed.
        coreEntityList.setGuid(Session.getInstance().get(Session.Entity.Type.USER).getGuid());
        coreEntityList.setListType(GetCoreEntityList.EntityListType.FOLLOWING, false);
        coreEntityList.setShowInviteButton(showInviteButton);
        // An empty title is skipped here, whereas ActivitiesViewBuilder applies any non-null
        // title.
        if (getTitle() != null && !getTitle().isEmpty()) {
            coreEntityList.setTitle(getTitle());
        }
        coreEntityList.setOnCoreEntitySelectedListener(new CoreEntityList.OnCoreEntitySelectedListener() {
            @Override
            public void onCancel() {
                // Each observer is optional and checked separately, so either, both or neither may
                // be notified; the picker observer always goes first.
                if (userListObserver != null) {
                    userListObserver.onCancel();
                }
                if (getViewBuilderActionObserver() != null) {
                    getViewBuilderActionObserver().onAction(ACTION_DID_CANCEL_SELECTING_USER, "");
                }
            }

            @Override
            public void onCoreEntitySelected(CoreEntity coreEntity) {
                // The entity is cast to User because this list is set to the following type. The
                // identity copies the user's guid, display name, avatar and identities.
                User user = (User) coreEntity;
                UserIdentity userIdentity = new UserIdentity(user.getGuid(), user.getDisplayName(), user.getAvatar(), user.getIdentities());

                if (userListObserver != null) {
                    userListObserver.onUserSelected(userIdentity);
                }

                if (getViewBuilderActionObserver() != null) {
                    getViewBuilderActionObserver().onAction(ACTION_DID_SELECT_USER, userIdentity.serialize());
                }
            }
        });
        return coreEntityList;
    }

    @Override
    protected boolean needsAuthenticatedUser() {
        return true;
    }

    /**
     * Unlike setTitle this setter cannot be chained. The flag is read only in getContentView, so
     * it must be set before the view is built.
     */
    public void setShowInviteButton(boolean show) {
        this.showInviteButton = show;
    }

    @Override
    public UserListViewBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    /**
     * Callback passed to construct. It may be null, in which case only the action observer hears
     * about the result.
     */
    public interface UserListObserver {
        void onCancel();

        void onUserSelected(UserIdentity user);
    }
}
