/*
 * Combines a leaderboard's metadata with the current player's score. Each is parsed from a nested
 * envelope through its own ResourceFactory, so both are registered in the shared uri registry.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;
import im.getsocial.sdk.core.resource.ResourceFactory;

import org.json.JSONObject;

public class Leaderboard extends Resource {
    private LeaderboardMetaData leaderboardMetaData;
    private LeaderboardScore currentScore;

    public LeaderboardScore getCurrentScore() {
        return currentScore;
    }

    public LeaderboardMetaData getLeaderboardMetaData() {
        return leaderboardMetaData;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        // Takes the first resource of the "leaderboard" envelope, reusing any live metadata
        // instance with the same uri.
        leaderboardMetaData = (LeaderboardMetaData) (new ResourceFactory<LeaderboardMetaData>(LeaderboardMetaData.class, data.getJSONObject("leaderboard"))).get(0);
        // "myScore" itself is required, but a score is built only when its "data" object exists;
        // otherwise currentScore keeps whatever it held before.
        if (data.getJSONObject("myScore").optJSONObject("data") != null) {
            currentScore = (LeaderboardScore) (new ResourceFactory<LeaderboardScore>(LeaderboardScore.class, data.getJSONObject("myScore"))).get(0);
        }
    }
}
