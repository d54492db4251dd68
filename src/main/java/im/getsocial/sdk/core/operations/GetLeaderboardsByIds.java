/*
 * Reads all the leaderboards named in leaderboardIds in one request, with the ids joined into a
 * single ids query value; RawGetLeaderboardsByIds reuses request() to send the same query.
 */
package im.getsocial.sdk.core.operations;

import android.text.TextUtils;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import java.util.Set;

import org.json.JSONObject;

public class GetLeaderboardsByIds extends Operation {
    public Set<String> leaderboardIds;
    public ResourceFactory<Leaderboard> leaderboards;

    GetSocialCommunication request() {
        // The join follows the set's iteration order, so {a, b} gives a,b; the whole joined
        // string, commas included, then goes through urlEncode as one value.
        return new GetSocialCommunication("leaderboards?ids=" + Utilities.urlEncode(TextUtils.join(",", leaderboardIds)));
    }

    @Override
    public void execute() {
        send(request(), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws ParsingException {
                leaderboards = new ResourceFactory<>(Leaderboard.class, response);
            }
        });
    }
}
