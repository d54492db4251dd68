/*
 * Sends the user's current language code to the push notification registration with an UPDATE
 * request. It needs both a game and a user in the session, and otherwise returns without sending
 * or notifying observers. Only a 200 reply counts as success. Any other code, or a transport
 * failure, notifies failure, and nothing is queued for retry.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.Log;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPushNotificationsUpdate extends Operation {
    @Override
    public void execute() {
        Session session = Session.getInstance();
        if (!session.has(Session.Entity.Type.GAME) || !session.has(Session.Entity.Type.USER)) {
            return;
        }

        GetSocialCommunication communication = new GetSocialCommunication("users/pushnotifications");
        communication.setOperation(GetSocialCommunication.Operation.UPDATE);
        try {
            JSONObject json = new JSONObject();
            json.put("language", Localisation.getUserLanguageCode());
            communication.setRequestBody(json.toString());
        } catch (JSONException e) {
            Log.e(e, e.getMessage());
            return;
        }

        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                // Unlike the create request, which also accepts 201, this request treats only 200
                // as success.
                if (communication.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    callObserversOnSuccess();
                } else {
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.submit(communication);
    }
}
