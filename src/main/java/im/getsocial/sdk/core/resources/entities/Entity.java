/*
 * Base for resources identified by a guid. parse keeps the guid and the full source JSON text,
 * which toString returns. getEntity builds the matching subclass from a JSON object whose keys
 * tell its type.
 */
package im.getsocial.sdk.core.resources.entities;

import im.getsocial.sdk.core.resource.Resource;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Notification;

import org.json.JSONObject;

public class Entity extends Resource {

    private String guid;

    private String toString;

    /**
     * Checks for a wrapper key first, in the order user, game, developer, notification, activity,
     * and passes the inner object on. Otherwise it picks a class by the prefix of "uri", so a uri
     * starting with "games" builds a Game from the whole object. Anything else, including an
     * unknown prefix, returns null.
     */
    public static Entity getEntity(JSONObject jsonObject) throws Exception {
        Entity entity = null;

        if (jsonObject.has("user")) {
            entity = (Entity) new ResourceFactory<>(User.class, jsonObject.getJSONObject("user")).get(0);
        } else if (jsonObject.has("game")) {
            entity = (Entity) new ResourceFactory<>(Game.class, jsonObject.getJSONObject("game")).get(0);
        } else if (jsonObject.has("developer")) {
            entity = (Entity) new ResourceFactory<>(Developer.class, jsonObject.getJSONObject("developer")).get(0);
        } else if (jsonObject.has("notification")) {
            entity = (Entity) new ResourceFactory<>(Notification.class, jsonObject.getJSONObject("notification")).get(0);
        } else if (jsonObject.has("activity")) {
            entity = (Entity) new ResourceFactory<>(Activity.class, jsonObject.getJSONObject("activity")).get(0);
        } else if (jsonObject.has("uri")) {
            if (jsonObject.getString("uri").startsWith("users")) {
                entity = (Entity) new ResourceFactory<>(User.class, jsonObject).get(0);
            } else if (jsonObject.getString("uri").startsWith("games")) {
                entity = (Entity) new ResourceFactory<>(Game.class, jsonObject).get(0);
            } else if (jsonObject.getString("uri").startsWith("developers")) {
                entity = (Entity) new ResourceFactory<>(Developer.class, jsonObject).get(0);
            } else if (jsonObject.getString("uri").startsWith("notifications")) {
                entity = (Entity) new ResourceFactory<>(Notification.class, jsonObject).get(0);
            } else if (jsonObject.getString("uri").startsWith("activities")) {
                entity = (Entity) new ResourceFactory<>(Activity.class, jsonObject).get(0);
            }
        }

        return entity;
    }

    public String getGuid() {
        return guid;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        toString = jsonObject.toString();
        // guid is required under data; without it parse throws.
        guid = jsonObject.getJSONObject("data").getString("guid");
    }

    @Override
    public String toString() {
        // Null until parse has run.
        return toString;
    }
}
