/*
 * Builds a user from the "user" object of its wrapper. The relationship status, relationships
 * summary and linked auth provider identities are read from sibling keys. Callers can look up or
 * replace the identity stored for a provider.
 */
package im.getsocial.sdk.core.resources.entities;

import im.getsocial.sdk.core.IdentityInfo;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.AuthProviders;
import im.getsocial.sdk.core.resources.RelationshipStatus;
import im.getsocial.sdk.core.resources.RelationshipsSummary;

import org.json.JSONObject;

public class User extends CoreEntity {

    /**
     * Starts empty, and parse replaces a null factory result with a new empty set, so the methods
     * below can use identities directly.
     */
    protected AuthProviders identities = new AuthProviders();

    private RelationshipsSummary relationshipsSummary;


    public AuthProviders getIdentities() {
        return identities;
    }

    public RelationshipsSummary getRelationshipsSummary() {
        return relationshipsSummary;
    }

    public IdentityInfo infoForProvider(String provider) {
        IdentityInfo identityInfo = null;

        try {
            // Any NullPointerException along this chain is caught and turned into a null result;
            // an unknown provider also gives null.
            identityInfo = identities.getProviders().get(provider);
        } catch (NullPointerException ex) {
        }

        return identityInfo;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        super.parse(jsonObject.getJSONObject("user"));

        relationshipStatus = new ResourceFactory<>(RelationshipStatus.class, jsonObject.optJSONObject("relationshipStatus")).get(0);
        relationshipsSummary = new ResourceFactory<>(RelationshipsSummary.class, jsonObject.optJSONObject("relationshipsSummary")).get(0);

        identities = (AuthProviders) new ResourceFactory(AuthProviders.class, jsonObject.optJSONObject("authProviders")).get(0);
        if (identities == null) {
            identities = new AuthProviders();
        }
    }

    public void updateIdentities(String providerId, IdentityInfo identityInfo) {
        identities.updateProvider(providerId, identityInfo);
    }

    /**
     * Unlike updateIdentities, the key comes from the info's own provider name.
     */
    public void updateUserIdentity(final IdentityInfo userIdentityInfo) {
        final String provider = userIdentityInfo.getProvider();
        identities.updateProvider(provider, userIdentityInfo);
    }

    public String userIdForProvider(String provider) {
        String userId = null;

        try {
            // Returns null if the provider has no entry, its info is null, or it lacks user_id;
            // the caught exception covers the first two cases.
            userId = identities.getProviders().get(provider).getInfo().get("user_id");
        } catch (NullPointerException ex) {
        }

        return userId;
    }
}
