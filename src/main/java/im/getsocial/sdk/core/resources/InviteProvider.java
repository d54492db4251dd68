/*
 * Describes one invite channel, with its display fields, its ordering and default invite message
 * fields, all read from the payload into public fields.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteProvider extends Resource {
    public String title;
    public String description;
    public String provider;
    public String imageUrl;
    public String inviteSubject;
    public String inviteText;
    public String inviteImageUrl;
    public int displayOrder;
    public JSONObject properties;

    @Override
    protected void parse(JSONObject data) throws JSONException {
        // id, name, description, image_url and display_order are required and throw JSONException
        // when missing.
        provider = data.getString("id");
        title = data.getString("name");;
        description = data.getString("description");
        imageUrl = data.getString("image_url");
        displayOrder = data.getInt("display_order");
        // An absent key and a JSON null both become an empty string, so these three fields are
        // never null after parse.
        inviteSubject = data.isNull("invite_subject") ? "" : data.optString("invite_subject", "");
        inviteText =  data.isNull("invite_text") ? "" : data.optString("invite_text", "");
        inviteImageUrl =  data.isNull("invite_image_url") ? "" : data.optString("invite_image_url", "");
        // Null when the payload has no "properties" object.
        properties = data.optJSONObject("properties");
    }
}
