/*
 * Opens a new server session by sending CREATE to sessions/ and parsing the reply into a resources
 * Session. That object is stored in the core Session as the SESSION entity under its guid and
 * secret. AuthenticateGame, AuthenticateUserWithProvider and AuthenticateUserWithUsernameOrEmail
 * all check for this entity, so this operation must succeed before them.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Session;
import im.getsocial.sdk.core.util.Log;

public class CreateSession extends Operation {

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("sessions/");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);

        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    ResourceFactory<Session> resourceFactory = new ResourceFactory<>(Session.class, communication.getResponseBodyAsJSONObject());
                    Session session = resourceFactory.get(0);
                    // The local variable is the imported resources Session, while
                    // CreateSession.this.session is the core Session field inherited from
                    // Operation; hence the fully qualified entity type.
                    CreateSession.this.session.put(im.getsocial.sdk.core.Session.Entity.Type.SESSION, session.getGuid(), session.getSecret(), session);
                    callObserversOnSuccess();
                } catch (Exception e) {
                    Log.e(e, e.getMessage());
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communication.run();
    }
}
