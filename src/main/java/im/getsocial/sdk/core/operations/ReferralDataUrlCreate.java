/*
 * Posts the provider and the referral data as JSON, then reads the new URL from the data object of
 * the response into url.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an invite URL for the provider that carries the referral data to whoever installs the
 * game through it.
 */
public class ReferralDataUrlCreate extends Operation {
    /**
     * May be null; it is then sent as an empty object.
     */
    public Map<String, String> referralData;
    public String provider;
    public String url;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("invites/referralurl");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        JSONObject body = new JSONObject();
        try {
            // With provider p and data {a: 1} the body is
            // {"provider":"p","referralData":{"a":"1"}}. org.json's put drops a key whose value is
            // null, so a null provider leaves the provider key out.
            body.put("provider", provider).put("referralData", new JSONObject(referralData == null ? new HashMap<String, String>() : referralData));
        } catch (org.json.JSONException e) {
            // JSONException is checked, so it is rethrown unchecked; execute cannot throw it.
            throw new RuntimeException(e);
        }
        communication.setRequestBody(body.toString());
        send(communication, new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws JSONException {
                // The response must have data.url; otherwise getString throws JSONException out of
                // the handler.
                url = response.getJSONObject("data").getString("url");
            }
        });
    }
}
