package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.LeaderboardScore;

import org.json.JSONObject;

/**
 * Reads count scores of a leaderboard from offset on, ranked among all players, among those whom the
 * user follows, or among the others (GetSocial.SCORE_TYPE_*).
 */
public class GetLeaderboardScores extends Operation {
    public String leaderboardId;
    public int offset;
    public int count;
    public int scoreType;
    public ResourceFactory<LeaderboardScore> leaderboardScores;

    GetSocialCommunication request() {
        return new GetSocialCommunication("leaderboards/" + Utilities.urlEncode(leaderboardId) + "/scores?offset=" + offset + "&count=" + count + "&type=" + scoreType);
    }

    @Override
    public void execute() {
        send(request(), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws ParsingException {
                leaderboardScores = new ResourceFactory<>(LeaderboardScore.class, response);
            }
        });
    }
}
