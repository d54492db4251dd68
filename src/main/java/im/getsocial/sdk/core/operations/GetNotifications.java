/*
 * Requests the notifications from offset on and parses the whole response into a Notification
 * factory.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Notification;

import org.json.JSONObject;

/**
 * Reads a page of the user's notifications, newest first.
 */
public class GetNotifications extends Operation {
    /**
     * Only the start index is sent; the request carries no limit.
     */
    public int offset;
    public ResourceFactory<Notification> notifications;

    @Override
    public void execute() {
        send(new GetSocialCommunication("notifications?offset=" + offset), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws ParsingException {
                // The field is replaced on each response rather than extended, so earlier pages
                // must be kept by whoever pages through them.
                notifications = new ResourceFactory<>(Notification.class, response);
            }
        });
    }
}
