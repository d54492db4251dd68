package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Drops the cached responses of users other than the session's user (all of them after a logout).
 */
public class ManageUserCache extends Operation {
    @Override
    public void execute() {
        Session.Entity user = session.get(Session.Entity.Type.USER);
        Cache.getInstance().removeUnder(GetSocial.API + "users/", user == null ? null : GetSocial.API + "users/" + user.getGuid() + "/");
        callObserversOnSuccess();
    }
}
