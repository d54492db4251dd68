/*
 * Posts the provider and the received invite ids to invites/received, with no response handler.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the invites of a provider through which the game was opened.
 */
public class TrackInvitesReceived extends Operation {
    public String provider;
    public JSONArray inviteIds;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("invites/received");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        try {
            // inviteIds is nested as a JSON array, e.g. {"provider":"p","inviteIds":["x","y"]};
            // with org.json's put, a null value leaves its key out.
            communication.setRequestBody(new JSONObject().put("provider", provider).put("inviteIds", inviteIds).toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        send(communication, null);
    }
}
