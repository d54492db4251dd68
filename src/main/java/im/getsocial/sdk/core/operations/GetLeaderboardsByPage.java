/*
 * Reads count leaderboards from offset on and parses all of them into leaderboards;
 * RawGetLeaderboardsByLimit shares request() to send the same query and keep it unparsed.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import org.json.JSONObject;

public class GetLeaderboardsByPage extends Operation {
    public int offset;
    public int count;
    public ResourceFactory<Leaderboard> leaderboards;

    GetSocialCommunication request() {
        // For offset 20 and count 10 this gives leaderboards?offset=20&count=10; both ints are
        // written in as they stand.
        return new GetSocialCommunication("leaderboards?offset=" + offset + "&count=" + count);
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
