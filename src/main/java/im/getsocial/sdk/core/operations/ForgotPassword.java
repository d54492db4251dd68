package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONObject;

/**
 * Asks the server to mail a password reset link to the user with this email; it fails when there is
 * no such user.
 */
public class ForgotPassword extends Operation {
    public String email;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("users/forgotpassword");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        communication.setRequestBody("{\"email\":" + JSONObject.quote(email) + "}");
        send(communication, null);
    }
}
