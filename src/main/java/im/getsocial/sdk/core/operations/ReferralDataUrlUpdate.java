package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the game was opened through the invite URL with this token, and hands the
 * referral data that came with the invite to the app.
 */
public class ReferralDataUrlUpdate extends Operation {
    public String token;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("invites/referralurl/" + Utilities.urlEncode(token));
        communication.setOperation(GetSocialCommunication.Operation.UPDATE);
        send(communication, new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws JSONException {
                JSONArray referrals = response.getJSONArray("data");
                List<Map<String, String>> referralData = new ArrayList<>();
                for (int i = 0; i < referrals.length(); i++) {
                    referralData.add(Utilities.jsonObjectToMap(referrals.getJSONObject(i)));
                }
                GetSocial.getInstance().onReferralDataReceivedIntent(referralData);
            }
        });
    }
}
