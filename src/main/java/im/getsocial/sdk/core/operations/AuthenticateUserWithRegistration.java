/*
 * Registers a new basic account and then logs it in. The caller fills the public fields and
 * executes; a password that differs from its repetition fails before any request is made. The body
 * is sent with CREATE to users/basic, and the responseCode field in the reply picks the path. On
 * 201 an AuthenticateUserWithUsernameOrEmail is run with the email and password, and its outcome
 * is forwarded. On 412 success is reported without logging in, and any other code fails. The
 * communication field exposes the last response so callers can tell these outcomes apart.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateUserWithRegistration extends Operation {
    public String username;
    public String email;
    public String password;
    public String passwordRepeated;
    /**
     * Holds the registration response, or the login operation's communication once that login
     * succeeds.
     */
    public Communication communication;
    private String analyticsUserId = Analytics.getInstance().getDistinctId();

    @Override
    public void execute() {

        // A mismatch ends the operation with a failure before anything is sent.
        if (!password.equals(passwordRepeated)) {
            callObserversOnFailure();
            return;
        }

        JSONObject body = new JSONObject();

        try {
            body.put("username", username);
            body.put("email", email);
            body.put("password", password);
            // A JSONException is ignored, so the request is sent with whatever fields were put
            // before it.
            body.put("analyticsUserId", analyticsUserId);
        } catch (JSONException e) {
            //nothing
        }

        GetSocialCommunication getSocialCommunication = new GetSocialCommunication("users/basic");
        getSocialCommunication.setOperation(GetSocialCommunication.Operation.CREATE);
        getSocialCommunication.setRequestBody(body.toString());
        getSocialCommunication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    AuthenticateUserWithRegistration.this.communication = communication;
                    // The code is read from the body's "responseCode" field rather than from the
                    // transport status.
                    int responseCode = communication.getResponseBodyAsJSONObject().getInt("responseCode");

                    if (responseCode == 201) {
                        AuthenticateUserWithUsernameOrEmail authenticateUserWithUsernameOrEmail = new AuthenticateUserWithUsernameOrEmail();
                        // The login uses the email, which that operation recognises by pattern and
                        // sends under the "email" key.
                        authenticateUserWithUsernameOrEmail.usernameOrEmail = AuthenticateUserWithRegistration.this.email;
                        authenticateUserWithUsernameOrEmail.password = AuthenticateUserWithRegistration.this.password;

                        authenticateUserWithUsernameOrEmail.setObserver(new OperationObserver(false) {
                            @Override
                            protected void onFailure(OperationBase operation) {
                                callObserversOnFailure();
                            }

                            @Override
                            protected void onSuccess(OperationBase operation) {
                                AuthenticateUserWithRegistration.this.communication = ((AuthenticateUserWithUsernameOrEmail) operation).communication;
                                AuthenticateUserWithRegistration.this.callObserversOnSuccess();
                            }
                        });

                        // This operation's observers are notified only from the nested observer,
                        // so success waits for the login to finish.
                        OperationHandler.getInstance().execute(authenticateUserWithUsernameOrEmail);

                    } else if (responseCode == 412) {
                        // A 412 is reported as success with communication still holding the
                        // registration response, so the caller must inspect that response to tell
                        // it apart from a completed login.
                        callObserversOnSuccess();
                    } else {
                        callObserversOnFailure();
                    }

                } catch (JSONException e) {
                    Log.e(e, e.getMessage());
                    callObserversOnFailure();
                }

            }

            @Override
            protected void onFailure(Communication communication) {
                AuthenticateUserWithRegistration.this.communication = communication;
                callObserversOnFailure();
            }
        });

        getSocialCommunication.run();

    }


}
