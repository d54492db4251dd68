/*
 * Posts an activity with an optional comment, image, button text, action and tags to the
 * activities endpoint using CREATE. A non-empty comment is first passed to GetSocial's
 * user-generated-content hook. If that hook returns null, contentNotApproved is set and the
 * operation fails without any request. The activity properties go in as a JSON string, together
 * with the session user as owner, the target and the tag array. Success requires a transport
 * response code of 200.
 */
package im.getsocial.sdk.core.operations;

import android.text.TextUtils;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discuss extends Operation {

    public String image;
    public String buttonText;
    public String action;
    public String target;
    /**
     * Becomes true only when the content hook rejects the comment, so callers can distinguish that
     * from a network failure.
     */
    public boolean contentNotApproved = false;
    /**
     * A comma-separated list, e.g. "a, b" becomes ["a","b"]; a null leaves the tag array empty.
     */
    public String tags;
    public String comment;

    @Override
    public void execute() {
        try {
            JSONArray tagsJSONObject = new JSONArray();

            if(tags !=null){
                for(String element : Arrays.asList(tags.split(","))){

                    tagsJSONObject.put(element.trim());
                }
            }

            GetSocialCommunication activitySignatureCommunication = new GetSocialCommunication("activities");
            activitySignatureCommunication.setOperation(GetSocialCommunication.Operation.CREATE);
            JSONObject activitySignatureJSONObject = new JSONObject();
            JSONObject activityValuesJSONObject = new JSONObject();
            if (image != null) {
                JSONArray imageListJsonArray = new JSONArray();
                imageListJsonArray.put(0, image);
                activityValuesJSONObject.putOpt("image_list", imageListJsonArray);
            }
            // putOpt skips null values, so unset button text, action or text are simply left out
            // of the properties.
            activityValuesJSONObject.putOpt("button_text", buttonText);
            activityValuesJSONObject.putOpt("action", action);
            String commentToProcess = null;
            if (comment != null && !comment.isEmpty()) {
                // Content type is 1 when the target equals the game guid and 2 otherwise; the GAME
                // entity is read only when a comment is given.
                int contentType = !TextUtils.equals(target, session.get(Session.Entity.Type.GAME).getGuid()) ? 2 :  1;
                commentToProcess = GetSocial.getInstance().onUserGeneratedContentIntent(contentType, comment);
                if(commentToProcess == null) {
                    contentNotApproved = true;
                    callObserversOnFailure();
                    return;
                }
            }
            activityValuesJSONObject.putOpt("text", commentToProcess);
            // properties is stored as the string form of the values object, not as a nested JSON
            // object.
            activitySignatureJSONObject.put("properties", activityValuesJSONObject.toString());

            // Owner comes from the Session singleton rather than from the inherited session field.
            activitySignatureJSONObject.put("owner", Session.getInstance().get(Session.Entity.Type.USER));
            activitySignatureJSONObject.put("target", target);
            activitySignatureJSONObject.put("tags", tagsJSONObject);
            activitySignatureCommunication.setRequestBody(activitySignatureJSONObject.toString());
            activitySignatureCommunication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    // This checks getResponseCode, unlike the other operations that read
                    // responseCode from the body; any non-200 goes through onFailure.
                    if (communication.getResponseCode() == 200) {
                        callObserversOnSuccess();
                    } else {
                        onFailure(communication);
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            activitySignatureCommunication.run();
        } catch (JSONException e) {
            // A JSONException is only logged, and observers get neither a success nor a failure
            // callback.
            Log.e(e, "");
        }
    }
}
