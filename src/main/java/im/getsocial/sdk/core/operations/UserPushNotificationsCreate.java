/*
 * Registers the device's push notification token for the current user. The operation is queued for
 * a later retry until the session holds both a game and a user, and again whenever the request
 * fails or the reply is anything other than 200 or 201. The queued form is a JSON object with
 * token and language, written by serialize and read back by deserialize. The language is refreshed
 * from the user's current language code on every execute.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.QueueableOperation;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.Log;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPushNotificationsCreate extends QueueableOperation {
    /**
     * Both fields start as empty strings, so serialize writes both keys even if they were never
     * assigned.
     */
    public String token = "";
    public String language = "";

    @Override
    public void deserialize(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // getString throws JSONException when a key is missing, so a stored form without token or
        // language is rejected.
        token = json.getString("token");
        language = json.getString("language");
    }

    @Override
    public void execute() {
        Session session = Session.getInstance();
        if (!session.has(Session.Entity.Type.GAME) || !session.has(Session.Entity.Type.USER)) {
            queue();
            return;
        }

        GetSocialCommunication communication = new GetSocialCommunication("users/pushnotifications");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            // Overwrites any deserialized language, so a retry sends the language current at send
            // time, and a later serialize stores that value.
            language = Localisation.getUserLanguageCode();
            json.put("language", language);
            communication.setRequestBody(json.toString());
        } catch (JSONException e) {
            Log.e(e, e.getMessage());
            return;
        }

        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                // A successful reply does not notify observers here; only a code other than 200 or
                // 201 acts, by queueing.
                if (communication.getResponseCode() != HttpURLConnection.HTTP_OK &&
                    communication.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
                    queue();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                queue();
            }
        });
        communicator.submit(communication);
    }

    @Override
    public int getOperationType() {
        // Type 7 sets this operation apart from the avatar upload's type 6.
        return 7;
    }

    @Override
    public String serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("token", token);
        json.put("language", language);
        return json.toString();
    }
}
