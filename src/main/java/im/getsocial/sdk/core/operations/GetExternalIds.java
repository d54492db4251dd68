/*
 * Resolves a user guid, reads that user, and copies the user id of each provider in the user's
 * identities into externalIds under the same key.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.IdentityInfo;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the user ids that a GetSocial user (the logged-in one when no id is given) has with each
 * provider, keyed by provider.
 */
public class GetExternalIds extends Operation {
    /**
     * When this is null, the session's user is read instead.
     */
    public String getSocialUserId;
    public Map<String, String> externalIds = new HashMap<>();

    @Override
    public void execute() {
        // With no id given, the guid of the session's USER entity is used, so a session user must
        // exist in that case.
        String guid = getSocialUserId != null ? getSocialUserId : session.get(Session.Entity.Type.USER).getGuid();
        send(new GetSocialCommunication("users/" + guid), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws ParsingException {
                User user = new ResourceFactory<>(User.class, response).get(0);
                for (Map.Entry<String, IdentityInfo> provider : user.getIdentities().getProviders().entrySet()) {
                    // Only the KEY_USER_ID value of each IdentityInfo is kept; any other values of
                    // an identity are not copied.
                    externalIds.put(provider.getKey(), provider.getValue().getValue(IdentityInfo.KEY_USER_ID));
                }
            }
        });
    }
}
