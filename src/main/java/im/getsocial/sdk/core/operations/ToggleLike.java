package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Likes the activity with this id, or takes the like back when it was liked.
 */
public class ToggleLike extends Operation {
    public String id;
    public boolean liked;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("activities/" + id + "/likes");
        communication.setOperation(liked ? GetSocialCommunication.Operation.DELETE : GetSocialCommunication.Operation.CREATE);
        send(communication, null);
    }
}
