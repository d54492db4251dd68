package im.getsocial.sdk.core.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that writes itself to JSON and reads itself back: serialize and deserialize wrap the
 * onSerialize and onDeserialize steps that implementations fill in.
 */
public interface SerializableToJson {
    String serialize();

    void deserialize(JSONObject json);

    void onSerialize(JSONObject json) throws JSONException;

    void onDeserialize(JSONObject json) throws JSONException;
}
