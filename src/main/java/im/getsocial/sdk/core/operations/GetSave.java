package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Reads the user's save with this id; the response stays in the communication.
 */
public class GetSave extends Operation {
    public String id;
    public GetSocialCommunication communication;

    @Override
    public void execute() {
        communication = new GetSocialCommunication("saves/" + Utilities.urlEncode(id));
        send(communication, null);
    }
}
