/*
 * Adds an avatar, a display name, free-form properties and a relationship status to an entity;
 * subclasses fill in the relationship status.
 */
package im.getsocial.sdk.core.resources.entities;

import im.getsocial.sdk.core.resources.RelationshipStatus;

import org.json.JSONObject;

public class CoreEntity extends Entity {

    private String avatar;

    private String displayName;

    private JSONObject properties;

    protected RelationshipStatus relationshipStatus;

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public RelationshipStatus getRelationshipStatus() {
        return relationshipStatus;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        super.parse(jsonObject);

        // Entity.parse has already taken the guid from this same object's data. display_name is
        // required, and avatar defaults to an empty string.
        jsonObject = jsonObject.getJSONObject("data");
        avatar = jsonObject.optString("avatar");
        displayName = jsonObject.getString("display_name");

        // isNull is true both for a missing key and for JSON null, so properties is never null
        // after parse.
        if (!jsonObject.isNull("properties")) {
            properties = jsonObject.getJSONObject("properties");
        } else {
            properties = new JSONObject("{}");
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        // Each setter updates its field first and then notifies through the inherited
        // callOnResourceChanged.
        callOnResourceChanged();
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
        callOnResourceChanged();
    }
}
