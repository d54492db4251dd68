/*
 * Posts the score and stores the returned rank. When a send gets no response, QueueableOperation
 * queues it, and only leaderboardId and score are serialized, because rank is a result and is read
 * again when the operation runs later.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.QueueableOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the user's score to a leaderboard and reads the rank it reached; without a connection it
 * is queued.
 */
public class SubmitLeaderboardScore extends QueueableOperation {
    public String leaderboardId;
    public int score;
    public int rank;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("leaderboards/" + Utilities.urlEncode(leaderboardId) + "/scores");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        // score is an int, so it is written bare: 1500 gives {"value":1500}.
        communication.setRequestBody("{\"value\":" + score + "}");
        send(communication, new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws JSONException {
                rank = response.getJSONObject("data").getInt("rank");
            }
        });
    }

    @Override
    public int getOperationType() {
        // This number is stored with the serialized form, so operations queued earlier keep the
        // old value if it changes.
        return 8;
    }

    @Override
    public String serialize() throws JSONException {
        // leaderboardId 7 and score 1500 give {"leaderboardId":"7","score":1500}, which
        // deserialize reads back.
        return new JSONObject().put("leaderboardId", leaderboardId).put("score", score).toString();
    }

    @Override
    public void deserialize(String serializedOperation) throws JSONException {
        JSONObject json = new JSONObject(serializedOperation);
        leaderboardId = json.getString("leaderboardId");
        // Both keys must be present; getString and getInt throw JSONException otherwise.
        score = json.getInt("score");
    }
}
