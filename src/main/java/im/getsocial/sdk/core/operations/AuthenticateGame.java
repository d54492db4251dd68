/*
 * Authenticates the game against a server session that already exists. It sends an UPDATE to that
 * session's resource with the game id, a signature of the game key, system info and the list of
 * loaded modules. On a completed response it caches the body under a derived
 * games/<guid>/for_session key and parses it into an AuthGame. That AuthGame is stored in the
 * session as the GAME entity together with the game key, and observers are then told of success.
 * The session must already hold a SESSION entity, as CreateSession puts there; otherwise the
 * operation fails at once.
 */
package im.getsocial.sdk.core.operations;

import android.content.Context;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.util.Log;
import im.getsocial.sdk.core.util.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateGame extends Operation {
    private String gameKey;
    private String gameId;

    public AuthenticateGame(String gameId, String gameKey) {
        this.gameId = gameId;
        this.gameKey = gameKey;
    }

    @Override
    public void execute() {
        Context context = GetSocial.getInstance().getApplicationContext();
        // The session guid builds the request URL and the session signs the key, so without a
        // SESSION entity nothing can be sent and the operation fails immediately.
        if (session.has(Session.Entity.Type.SESSION)) {

            GetSocialCommunication communication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid());
            communication.setOperation(GetSocialCommunication.Operation.UPDATE);

            try {

                JSONObject body = new JSONObject();
                body.put("entity", "game");
                body.put("gameId", gameId);
                // Only the signature computed by session.signString goes into the body; gameKey
                // itself is not put into the request.
                body.put("signature", session.signString(gameKey));

                SystemInfo.mergeIntoJSONObject(context, body);

                // The modules list always starts with "core"; "chat" is added only when
                // Class.forName finds the chat class, and a ClassNotFoundException simply leaves
                // it out.
                JSONArray availableModulesArray = new JSONArray();
                availableModulesArray.put("core");
                try {
                    if (Class.forName("im.getsocial.sdk.chat.GetSocialChat") != null){
                        availableModulesArray.put("chat");
                    }
                } catch (ClassNotFoundException e)
                {
                }
                body.put("availableModules", availableModulesArray);

                communication.setRequestBody(body.toString());
            } catch (JSONException e) {
                // A JSONException here is only logged; execution continues and the communication
                // is still run below.
                Log.e(e, e.getMessage());
            }

            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        JSONObject body = communication.getResponseBodyAsJSONObject();

                        // The cache key is derived from the nested game guid, e.g. guid "g1" gives
                        // uri "games/g1/for_session", and a missing level throws JSONException and
                        // leads to failure.
                        body.put("uri", "games/" + body.getJSONObject("data").getJSONObject("game").getJSONObject("data").getString("guid") + "/for_session");

                        Cache.getInstance().cache(GetSocial.API + body.getString("uri"), null, body.toString().getBytes());

                        // The factory is built from a second getResponseBodyAsJSONObject() call
                        // rather than from the body edited above.
                        ResourceFactory<AuthGame> resourceFactory = new ResourceFactory<>(AuthGame.class, communication.getResponseBodyAsJSONObject());
                        AuthGame authGame = resourceFactory.get(0);
                        // Later operations such as AuthenticateUserWithProvider and
                        // AuthenticateUserWithUsernameOrEmail require this GAME entity before they
                        // send anything.
                        session.put(Session.Entity.Type.GAME, authGame.getGuid(), AuthenticateGame.this.gameKey, authGame);

                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e("GetSocial", e, e.getMessage());
                        callObserversOnFailure();
                    } catch (ParsingException e) {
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
        } else {
            callObserversOnFailure();
        }
    }


}
