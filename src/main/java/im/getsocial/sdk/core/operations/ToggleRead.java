/*
 * Writes the given status string to the notification with this id through an UPDATE.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONObject;

/**
 * Sets the status of the notification with this id: "1" read, "0" unread.
 */
public class ToggleRead extends Operation {
    public String id;
    public String status;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("notifications/" + id);
        communication.setOperation(GetSocialCommunication.Operation.UPDATE);
        // status is quoted as a JSON string, so "1" gives {"status":"1"}; it is not limited to "0"
        // or "1" here.
        communication.setRequestBody("{\"status\":" + JSONObject.quote(status) + "}");
        send(communication, null);
    }
}
