/*
 * Builds a game from the "game" object inside its wrapper and reads its relationship status from a
 * sibling key of that wrapper.
 */
package im.getsocial.sdk.core.resources.entities;

import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.RelationshipStatus;

import org.json.JSONObject;

public class Game extends CoreEntity {

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        super.parse(jsonObject.getJSONObject("game"));

        relationshipStatus = new ResourceFactory<>(RelationshipStatus.class, jsonObject.optJSONObject("relationshipStatus")).get(0);
    }
}
