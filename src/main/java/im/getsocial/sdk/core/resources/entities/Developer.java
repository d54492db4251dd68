package im.getsocial.sdk.core.resources.entities;

import org.json.JSONObject;

/**
 * The game's developer, read like a game: its fields sit in the "developer" object of the data.
 */
public class Developer extends CoreEntity {
    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        super.parse(jsonObject.getJSONObject("developer"));
    }
}
