/*
 * Reads one leaderboard by id and keeps the first Leaderboard parsed from the response. request()
 * is package-private so that RawGetLeaderboard sends exactly the same path and leaves the response
 * unparsed.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import org.json.JSONObject;

public class GetLeaderboard extends Operation {
    public String leaderboardId;
    public Leaderboard leaderboard;

    GetSocialCommunication request() {
        // The id is URL-encoded because it forms a path segment.
        return new GetSocialCommunication("leaderboards/" + Utilities.urlEncode(leaderboardId));
    }

    @Override
    public void execute() {
        send(request(), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws ParsingException {
                leaderboard = new ResourceFactory<>(Leaderboard.class, response).get(0);
            }
        });
    }
}
