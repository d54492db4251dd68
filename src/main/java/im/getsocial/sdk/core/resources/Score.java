/*
 * Holds a rank, a value and the scoring user; the user is built from a nested envelope through
 * ResourceFactory.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.Entity;

import org.json.JSONObject;

public class Score extends Resource {
    private Entity user;
    private int rank;
    private int value;


    public int getRank() {
        return rank;
    }

    public Entity getUser() {
        return user;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        rank = data.getInt("rank");
        value = data.getInt("value");
        // When "user" is absent, optJSONObject gives null, the factory stores one null entry and
        // get(0) returns null, so user becomes null instead of throwing.
        user = (new ResourceFactory<Entity>(Entity.class,data.optJSONObject("user"))).get(0);
    }
}
