package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONObject;

/**
 * Ends the session and its user on the server, then starts a new session for the game alone.
 */
public class DeleteSession extends Operation {
    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid());
        communication.setOperation(GetSocialCommunication.Operation.DELETE);
        send(communication, new ResponseHandler() {
            @Override
            public void handle(JSONObject response) {
                GetSocial.getInstance().onInvalidSession();
            }
        });
    }
}
