/*
 * Reads the user with this guid and keeps the first User parsed from the response.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.User;

import org.json.JSONObject;

public class GetUser extends Operation {
    public String guid;
    public User user;

    @Override
    public void execute() {
        // The guid goes into the path as given; no encoding is applied to it here.
        send(new GetSocialCommunication("users/" + guid), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws ParsingException {
                user = new ResourceFactory<>(User.class, response).get(0);
            }
        });
    }
}
