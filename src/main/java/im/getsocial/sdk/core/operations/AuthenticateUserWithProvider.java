/*
 * Attaches an identity from an external provider to the current session and signs the user in with
 * it. It sends an UPDATE to sessions/<guid>/providers/<provider> carrying the provider's info map
 * and the analytics id. When the API response code is 200 it records the sent info in the
 * response's provider data and caches the body under users/<guid>/for_session. It then parses an
 * AuthUser and stores it as the USER entity. Every failure path stores a message and code before
 * notifying observers, so they can read them through the getters. Both SESSION and GAME entities
 * must already exist.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.IdentityInfo;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateUserWithProvider extends Operation {

    /**
     * errorCode and errorMessage are written only by the private failure overload; after success
     * they keep their defaults of 0 and null.
     */
    private int errorCode;
    private String errorMessage;

    private Map<String, String> info;
    private String provider;
    /**
     * Captured when the operation is constructed, not when it executes.
     */
    private String analyticsUserId = Analytics.getInstance().getDistinctId();

    public AuthenticateUserWithProvider(IdentityInfo identityInfo) {
        this.provider = identityInfo.getProvider();
        this.info = identityInfo.getInfo();
    }

    /**
     * Stores the message and code before notifying, so observers calling getErrorMessage or
     * getErrorCode during onFailure see the values for this failure.
     */
    private void callObserversOnFailure(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        callObserversOnFailure();
    }

    @Override
    public void execute() {
        // GAME must be present too, so game authentication has to complete before a provider login
        // is attempted.
        if (session.has(Session.Entity.Type.SESSION) && session.has(Session.Entity.Type.GAME)) {
            GetSocialCommunication communication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid() + "/providers/" + provider);
            communication.setOperation(GetSocialCommunication.Operation.UPDATE);

            final JSONObject authProviders = new JSONObject();


            try {
                // authProviders is final because the response handler reuses it to write the sent
                // info back into the cached body.
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    authProviders.put(entry.getKey(), entry.getValue());
                }
                JSONObject body = new JSONObject();
                body.put("entity", "user");
                body.put("info", authProviders);
                body.put("analyticsUserId", analyticsUserId);

                communication.setRequestBody(body.toString());

                // The event fires as soon as the request body is built, before any server reply,
                // so it is raised even if authentication later fails.
                if (info.containsKey("external_user_id")) {
                    Bus.getInstance().fireEvent(Event.Type.EXTERNAL_USER_ID_CHANGED, info.get("external_user_id"));
                }
            } catch (JSONException e) {
                Log.e(e, e.getMessage());
            }

            communication.setObserver(new CommunicationObserver(false) {
                @Override
                public void onComplete(Communication communication) {
                    // Success is decided by the API response code; any other code takes the
                    // server's error message and code.
                    if (((GetSocialCommunication)communication).getApiResponseCode() == 200) {
                        try {
                            JSONObject body = communication.getResponseBodyAsJSONObject();
                            JSONObject userData = body.getJSONObject("data").getJSONObject("user").getJSONObject("data");
                            JSONObject providersData = body.getJSONObject("data").getJSONObject("authProviders").getJSONObject("data");

                            final String guid = userData.getString("guid");
                            // For example user guid "u1" gives uri "users/u1/for_session", which
                            // is prefixed with GetSocial.API to form the cache key.
                            body.put("uri", "users/" + guid + "/for_session");
                            // Puts the info map that was sent under the provider's name, e.g.
                            // providersData["facebook"] = {sent entries}, so the cached body
                            // contains it.
                            providersData.put(provider, authProviders);

                            Cache.getInstance().cache(GetSocial.API + body.getString("uri"), null, body.toString().getBytes());

                            ResourceFactory<AuthUser> authUserResourceFactory = new ResourceFactory<>(AuthUser.class, body);
                            AuthUser authUser = authUserResourceFactory.get(0);
                            // The USER entity is stored with sha1(salt + password) as its third
                            // argument and the raw password value as the last.
                            session.put(Session.Entity.Type.USER, guid, Utilities.sha1(userData.getString("salt") + userData.getString("password")), authUser, userData.getString("password"));

                            callObserversOnSuccess();

                        } catch (JSONException e) {
                            Log.e(e, e.getMessage());
                            // -1 marks errors raised locally while reading or parsing the
                            // response, as opposed to codes reported by the server.
                            callObserversOnFailure(e.getMessage(), -1);
                        } catch (ParsingException e) {
                            Log.e(e, e.getMessage());
                            callObserversOnFailure(e.getMessage(), -1);
                        }
                    } else {
                        Log.e("Communication response code != 200");
                        callObserversOnFailure(((GetSocialCommunication) communication).getErrorMessage(), ((GetSocialCommunication) communication).getErrorCode());
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    Log.e("Communication onFailure");
                    callObserversOnFailure(((GetSocialCommunication) communication).getErrorMessage(), ((GetSocialCommunication) communication).getErrorCode());
                }
            });

            communication.run();
        } else {
            callObserversOnFailure("Session not available", -1);
        }
    }


    /**
     * Meaningful only after a failure notification from this operation.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
