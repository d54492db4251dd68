package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONObject;

/**
 * Records that the game was installed, with the referrer that brought the install (may be null).
 */
public class TrackInstall extends Operation {
    public String referrer;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("installs");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        communication.setRequestBody(referrer == null ? "{}" : "{\"referrer\":" + JSONObject.quote(referrer) + "}");
        send(communication, null);
    }
}
