/*
 * Logs a user in with a username or email and a password, using two requests in sequence. First it
 * reads the user's salt from usersalt, keyed by "email" when the input matches Android's email
 * pattern and by "username" otherwise. On a 200 it sends an UPDATE to the session with the same
 * identifier and a session signature of sha1(password + salt), so the password itself is never
 * sent. On a 200 reply it caches the body, parses an AuthUser and stores it as the USER entity.
 * Some non-200 codes are reported as success, with the response left in communication for the
 * caller to inspect. Both SESSION and GAME must already exist.
 */
package im.getsocial.sdk.core.operations;

import android.util.Patterns;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to authenticate the user
 */
public class AuthenticateUserWithUsernameOrEmail extends Operation {

    /**
     * The caller sets usernameOrEmail and password before execution; communication is filled with
     * a response on the paths described below and is read by AuthenticateUserWithRegistration.
     */
    public String usernameOrEmail;
    public String password;
    public Communication communication;
    /**
     * Set in execute and read again in the nested handler, so both requests use the same key name.
     */
    private boolean isEmail = false;
    private String analyticsUserId = Analytics.getInstance().getDistinctId();


    @Override
    public void execute() {

        if (!session.has(Session.Entity.Type.SESSION) ||
                !session.has(Session.Entity.Type.GAME)) {
            callObserversOnFailure();
            return;
        }


        isEmail = Patterns.EMAIL_ADDRESS.matcher(usernameOrEmail).matches();
        GetSocialCommunication communication = new GetSocialCommunication("usersalt");
        communication.setOperation(GetSocialCommunication.Operation.READ);
        // JSONObject.quote escapes the value, so quotes or backslashes in the input keep the body
        // valid JSON.
        communication.setRequestBody(isEmail ? "{\"email\":" + JSONObject.quote(usernameOrEmail) + "}" : "{\"username\":" + JSONObject.quote(usernameOrEmail) + "}");


        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {


                    // Only a salt lookup with responseCode 200 leads to the second request; the
                    // value comes from the body, not the transport status.
                    if (communication.getResponseBodyAsJSONObject().getInt("responseCode") == 200) {
                        String salt = communication.getResponseBodyAsJSONObject().getJSONObject("data").getString("salt");


                        GetSocialCommunication sessionCommunication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid());
                        sessionCommunication.setOperation(GetSocialCommunication.Operation.UPDATE);

                        JSONObject body = new JSONObject();
                        body.put("entity", "user");
                        body.put(isEmail ? "email" : "username", usernameOrEmail);
                        // For example password "pw" and salt "s" give sha1("pws"), which the
                        // session then signs.
                        body.put("signature", session.signString(Utilities.sha1(password + salt)));
                        body.put("analyticsUserId", analyticsUserId);


                        sessionCommunication.setRequestBody(body.toString());

                        sessionCommunication.setObserver(new CommunicationObserver(false) {
                            @Override
                            protected void onComplete(Communication communication) {
                                try {
                                    // Assigned before the code is checked, so the caller sees the
                                    // login response whatever the outcome.
                                    AuthenticateUserWithUsernameOrEmail.this.communication = communication;

                                    if (communication.getResponseBodyAsJSONObject().getInt("responseCode") == 200) {
                                        JSONObject body = communication.getResponseBodyAsJSONObject();
                                        JSONObject user = body.getJSONObject("data").getJSONObject("user").getJSONObject("data");

                                        String guid = user.getString("guid");
                                        body.put("uri", "users/" + guid + "/for_session");

                                        Cache.getInstance().cache(GetSocial.API + body.getString("uri"), null, body.toString().getBytes());

                                        ResourceFactory<AuthUser> authUserResourceFactory = new ResourceFactory<>(AuthUser.class, body);
                                        AuthUser authUser = authUserResourceFactory.get(0);
                                        // The USER entity is stored with sha1(salt + password)
                                        // from the returned user data, matching
                                        // AuthenticateUserWithProvider.
                                        session.put(Session.Entity.Type.USER, guid, Utilities.sha1(user.getString("salt") + user.getString("password")), authUser, user.getString("password"));

                                        callObserversOnSuccess();
                                    } else {
                                        // A 401 on login parses the body into an AuthUser and
                                        // discards it, then reports success without touching the
                                        // session; a ParsingException there becomes a failure
                                        // instead.
                                        if (communication.getResponseBodyAsJSONObject().getInt("responseCode") == 401) {
                                            ResourceFactory<AuthUser> authUserResourceFactory = new ResourceFactory<>(AuthUser.class, communication.getResponseBodyAsJSONObject());
                                            authUserResourceFactory.get(0);
                                            callObserversOnSuccess();
                                        } else {
                                            callObserversOnFailure();
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e(e, e.getMessage());
                                    callObserversOnFailure();
                                } catch (ParsingException e) {
                                    Log.e(e, e.getMessage());
                                    callObserversOnFailure();
                                }
                            }

                            @Override
                            protected void onFailure(Communication communication) {
                                callObserversOnFailure();
                            }
                        });

                        sessionCommunication.run();


                    } else {
                        // A 401 or 412 from the salt lookup is reported as success with
                        // communication set to that response and no USER entity stored; any other
                        // code fails.
                        if (communication.getResponseBodyAsJSONObject().getInt("responseCode") == 401 ||
                                communication.getResponseBodyAsJSONObject().getInt("responseCode") == 412) {
                                AuthenticateUserWithUsernameOrEmail.this.communication = communication;
                                callObserversOnSuccess();
                                return;
                            }
                        callObserversOnFailure();
                    }

                } catch (JSONException e) {
                    Log.e("GetSocial", e, e.getMessage());
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });


        communication.run();
    }


}
