/*
 * Clears the cache below the games prefix, passing as the second argument the prefix of the
 * session's own game.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Drops the cached responses of games other than the session's game.
 */
public class ManageGameCache extends Operation {
    @Override
    public void execute() {
        Session.Entity game = session.get(Session.Entity.Type.GAME);
        // With no game in the session the second argument is null. The game prefix ends in a slash
        // so that, for guid g1, it covers paths under g1/ but not those under g10/.
        Cache.getInstance().removeUnder(GetSocial.API + "games/", game == null ? null : GetSocial.API + "games/" + game.getGuid() + "/");
        callObserversOnSuccess();
    }
}
