/*
 * Attaches or updates an identity provider's info on the current session, or detaches the provider
 * when no info is given, through a request to sessions/<session guid>/providers/<provider>. On a
 * 200, 201 or 204 reply it writes the sent info into the returned provider data, caches the
 * adjusted reply and parses it into an AuthUser. If that user has no providers left, it logs out
 * before reporting success. Otherwise it replaces the session user when the reply names a
 * different user guid. Failures keep a message and code that getErrorMessage and getErrorCode
 * expose after observers are told.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.IdentityInfo;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.util.Log;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAuthenticationInfo extends Operation {

    /**
     * Provider key used in the request path, and also as the key under which the sent info is
     * written into the reply's provider data.
     */
    private String          provider;
    /**
     * Provider info to send; null means the provider is being removed, which selects DELETE and an
     * info value of JSON null in the body.
     */
    private Map<String,
            String>         info;
    private String          errorMessage;
    /**
     * Stays 0, with errorMessage null, when the operation fails because no user is in the session,
     * since only the two-argument failure helper sets them.
     */
    private int             errorCode;

    public UpdateAuthenticationInfo(final IdentityInfo info) {
        this.provider = info.getProvider();
        this.info = info.getInfo();
    }

    /**
     * Used for removal: info stays null, so execute sends a DELETE. The provider name is
     * lower-cased here, while the IdentityInfo constructor takes the provider as given.
     */
    public UpdateAuthenticationInfo(final String provider) {
        this.provider = provider.toLowerCase();
        this.info = null;
    }

    @Override
    public void execute() {
        // Proceeds only when the session holds a user; the request path is built from the session
        // entity's guid.
        if (session.has(Session.Entity.Type.USER)) {
            GetSocialCommunication communication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid() +
                                                                                  "/providers/" + provider);

            if (info == null) {
                communication.setOperation(GetSocialCommunication.Operation.DELETE);
            } else {
                communication.setOperation(GetSocialCommunication.Operation.UPDATE);
            }

            try {
                // For a DELETE the built object is empty and goes unused, because info is sent as
                // JSON null instead.
                JSONObject json = getJSONFromInfo();
                JSONObject providerInfo = new JSONObject();
                providerInfo.put("entity", "user");
                if (info == null) {
                    providerInfo.put("info", JSONObject.NULL);
                } else {
                    providerInfo.put("info", json);
                }
                communication.setRequestBody(providerInfo.toString());
            } catch (JSONException e) {
                Log.e(e, e.getMessage());
            }

            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(final Communication communication) {
                    // Replies of 200, 201 and 204 take the success path; any other code fails with
                    // the server's error message and code.
                    switch (((GetSocialCommunication) communication).getApiResponseCode()) {
                        case HttpURLConnection.HTTP_OK:
                        case HttpURLConnection.HTTP_CREATED:
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            try {
                                JSONObject jsonObject = communication.getResponseBodyAsJSONObject();
                                JSONObject userData = jsonObject.getJSONObject("data").getJSONObject("user").getJSONObject("data");
                                JSONObject providerData = jsonObject.getJSONObject("data").getJSONObject("authProviders").optJSONObject("data");
                                // Evaluated before any session change below, so it compares the
                                // reply with the user who was logged in when the request was made.
                                boolean isUserChanged = isUserChanged(jsonObject);
                                String userGuid = userData.getString("guid");
                                // The added uri field points to the user's for_session resource
                                // and also forms the cache key below.
                                jsonObject.put("uri", "users/" + userGuid + "/for_session");

                                // Writing the submitted info into the reply's provider data under
                                // the provider key makes both the cached copy and the parsed
                                // AuthUser carry it.
                                if (info != null) {
                                    JSONObject json = getJSONFromInfo();
                                    providerData.put(provider, json);
                                }
                                Cache.getInstance().cache(GetSocial.API + jsonObject.getString("uri"), null, jsonObject.toString().getBytes());
                                AuthUser authUser = (AuthUser) new ResourceFactory<>(AuthUser.class, jsonObject).get(0);
                                // A null provider list and an empty one are treated alike.
                                if (authUser.getIdentities().getProviders() == null || authUser.getIdentities().getProviders().size() == 0) {
                                    // No providers left: the user is logged out
                                    GetSocial.getInstance().logout(new GetSocial.LogoutObserver() {
                                        @Override
                                        public void onComplete() {
                                            callObserversOnSuccess();
                                        }
                                    });
                                } else {
                                    if (isUserChanged) {
                                        // A different user now owns the session, so the user entry
                                        // is replaced with its guid, a SHA-1 of salt followed by
                                        // password, the parsed AuthUser and the password.
                                        session.put(Session.Entity.Type.USER, userGuid, Utilities.sha1(userData.getString("salt") + userData.getString("password")), authUser, userData.getString("password"));
                                    }
                                    callObserversOnSuccess();
                                }
                            } catch (JSONException e) {
                                Log.e(e, e.getMessage());
                                // The code -1 marks a local parsing failure rather than a server
                                // error code.
                                callObserversOnFailure(e.getMessage(), -1);
                            } catch (ParsingException e) {
                                e.printStackTrace();
                                callObserversOnFailure(e.getMessage(), -1);
                            }
                            break;
                        default:
                            callObserversOnFailure(((GetSocialCommunication) communication).getErrorMessage(), ((GetSocialCommunication) communication).getErrorCode());
                            break;
                    }
                }

                @Override
                protected void onFailure(final Communication communication) {
                    callObserversOnFailure(((GetSocialCommunication) communication).getErrorMessage(), ((GetSocialCommunication) communication).getErrorCode());
                }
            });
            communicator.submit(communication);
        } else {
            callObserversOnFailure();
        }
    }

    /**
     * Stores the message and code before notifying, so observers that read getErrorMessage and
     * getErrorCode see this failure's values.
     */
    private void callObserversOnFailure(final String message, final int code) {
        this.errorMessage = message;
        this.errorCode = code;
        callObserversOnFailure();
    }

    /**
     * Compares the reply's data.user.data.guid with the guid of the user in the Session singleton.
     * It returns false when the reply is null, has no data, or a lookup throws JSONException. For
     * example, a session user "a1" and a reply guid "b2" give true.
     */
    private boolean isUserChanged(final JSONObject jsonObject) {
        boolean isChanged = false;
        if ((jsonObject != null) && jsonObject.has("data")) {
            try {
                String currentUserGuid = Session.getInstance().get(Session.Entity.Type.USER).getGuid();
                JSONObject dataJsonInSession = jsonObject.getJSONObject("data").optJSONObject("user").optJSONObject("data");
                if (!dataJsonInSession.optString("guid").equals(currentUserGuid)) {
                    isChanged = true;
                }
            } catch (JSONException e) {
                Log.w("Failed to parse response: " + jsonObject);
            }
        }
        return isChanged;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Copies each info entry into a flat JSON object, which is empty when info is null. For
     * example, the map {id="42"} becomes {"id":"42"}.
     */
    public JSONObject getJSONFromInfo() {
        JSONObject json = new JSONObject();
        if (info != null) {
            try {
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Log.e(e, e.getMessage());
            }
        }
        return json;
    }
}
