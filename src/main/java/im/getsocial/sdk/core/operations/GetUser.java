package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.User;

public class GetUser extends Operation {
    public String guid;
    public User user;

    @Override
    public void execute() {
        send(new GetSocialCommunication("users/" + guid), response -> user = new ResourceFactory<>(User.class, response).get(0));
    }
}
