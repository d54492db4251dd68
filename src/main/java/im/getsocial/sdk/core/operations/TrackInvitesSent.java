/*
 * Posts one sent invite with its provider and the provider ids of the invited people to
 * invites/sent, with no response handler.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records an invite sent through a provider, with the provider's ids of the invited people.
 */
public class TrackInvitesSent extends Operation {
    public String provider;
    public String inviteId;
    public JSONArray inviteUserProviderIds;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("invites/sent");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        try {
            // The three keys are put in one chain; a null value leaves its key out, and
            // inviteUserProviderIds is nested as a JSON array.
            communication.setRequestBody(new JSONObject().put("provider", provider).put("inviteId", inviteId).put("inviteUserProviderIds", inviteUserProviderIds).toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        send(communication, null);
    }
}
