/*
 * Fetches the signed-in user's record with a READ on users/<guid> and keeps the whole response
 * body in the public user field. It needs a USER entity in the Session singleton and fails at once
 * without one. Unlike the other operations, it hands the communication to the inherited
 * communicator instead of running it directly.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthenticatedUser extends Operation {

    /**
     * Stays null until a successful response, then holds the full response body, not just the
     * user's data object.
     */
    public JSONObject user;

    @Override
    public void execute() {

        // Uses the singleton Session rather than the session field inherited from Operation.
        Session session = Session.getInstance();


        if(session.has(Session.Entity.Type.USER)) {
         GetSocialCommunication communication = new GetSocialCommunication("users/" + session.get(Session.Entity.Type.USER).getGuid());
            communication.setOperation(GetSocialCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        user = communication.getResponseBodyAsJSONObject();
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e(e, e.getMessage());

                        callObserversOnFailure();
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            // The request is submitted to the inherited communicator instead of being run on the
            // spot, so the callbacks fire whenever the communicator processes it.
            communicator.submit(communication);
        } else {
            callObserversOnFailure();
        }

    }

}
