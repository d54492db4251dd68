package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONObject;

/**
 * Stores the data as the user's save with this id, replacing the one before.
 */
public class Save extends Operation {
    public String id;
    public String data;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("saves/" + Utilities.urlEncode(id));
        communication.setOperation(GetSocialCommunication.Operation.UPDATE);
        communication.setRequestBody("{\"data\":" + JSONObject.quote(data) + "}");
        send(communication, null);
    }
}
